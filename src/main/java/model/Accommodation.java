/*
 * Holds one accommodation entry as a flat set of public string fields, and Travel keeps these
 * entries in its list_accomodation list. The field set matches Car and TravelDetails by name and
 * type, so code handling one entry kind can read the others the same way.
 */
package model;

import java.io.Serializable;

/**
 * Serializable works here without extra code because every field is a String, which is itself
 * serializable.
 */
public class Accommodation implements Serializable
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
     * Sets every field to the empty string, so no field of a new instance is null until a caller
     * assigns null.
     */
    public Accommodation() {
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
