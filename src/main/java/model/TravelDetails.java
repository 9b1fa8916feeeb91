/*
 * Holds one travel detail entry as a flat set of public string fields, and Travel keeps these
 * entries in its list_travel list. The fields match Accommodation and Car one for one, by name and
 * type, so the three entry kinds can be read the same way.
 */
package model;

import java.io.Serializable;

/**
 * Every field is a String, so standard Java serialization handles the whole object with no custom
 * methods.
 */
public class TravelDetails implements Serializable
{
    public String id;
    public String travelclassid;
    public String FromDate;
    public String timefrom;
    public String ToDate;
    public String timeto;
    public String ProjectedAmount;
    public String RevisedAmount;
    public String ExpenditureType;
    public String Remarks;
    public String DocumentPath;
    public String detailtype;
    public String traveldetails;
    public String PlaceFromId;
    public String PlaceToId;
    public String expenditureTypeId;
    public String hotelname;
    public String PlaceFrom;
    public String PlaceTo;
    public String ArrangeById;
    public String PaidById;
    public String ArrangeBy;
    public String Paidby;
    public String VendorName;
    public String ClassName;
    public String ExpenditureTypeName;

    /**
     * Assigns the empty string to each field, so a new entry never starts with a null field.
     */
    public TravelDetails() {
        this.id                     = "";
        this.travelclassid          = "";
        this.FromDate               = "";
        this.timefrom               = "";
        this.ToDate                 = "";
        this.timeto                 = "";
        this.ProjectedAmount        = "";
        this.RevisedAmount          = "";
        this.ExpenditureType        = "";
        this.Remarks                = "";
        this.DocumentPath           = "";
        this.detailtype             = "";
        this.traveldetails          = "";
        this.PlaceFromId            = "";
        this.PlaceToId              = "";
        this.expenditureTypeId      = "";
        this.hotelname              = "";
        this.PlaceFrom              = "";
        this.PlaceTo                = "";
        this.ArrangeById            = "";
        this.PaidById               = "";
        this.ArrangeBy              = "";
        this.Paidby                 = "";
        this.VendorName             = "";
        this.ClassName              = "";
        this.ExpenditureTypeName    = "";
    }
}
