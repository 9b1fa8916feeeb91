/*
 * Holds one travel requisition: header fields such as number, dates, times, purpose, locations and
 * cost center as public strings, plus three lists of line items for accommodation, car and travel
 * detail entries. The constructor gives each string an empty value and each list a new empty
 * ArrayList, so callers can add entries without null checks. The lists are public and are also
 * reachable through getters and setters. Those accessors hand out and accept the list objects
 * themselves, so changes through a returned list change the Travel.
 */
package model;

import java.util.ArrayList;

public class Travel
{
    public String travelID;
    public String tr_no;
    public String RequisitionDate;
    public String ProjectedAmount;
    public String JourneyFromdate;
    public String fromtime;
    public String totime;
    public String purpose;
    public String Reimburseby;
    public String description;
    public String StageID;
    public String EmpName;
    public String LocationName;
    public String BUName;
    public String CostCenter;
    public String traveltype;
    public String empId;
    public String LocationFrom;
    public String LocationTo;
    public String remarks;
    public ArrayList<Accommodation> list_accomodation;
    public ArrayList<Car> list_car;
    public ArrayList<TravelDetails> list_travel;

    public Travel() {
        this.travelID          = "";
        this.tr_no             = "";
        this.RequisitionDate   = "";
        this.ProjectedAmount   = "";
        this.JourneyFromdate   = "";
        this.fromtime          = "";
        this.totime            = "";
        this.purpose           = "";
        this.Reimburseby       = "";
        this.description       = "";
        this.StageID           = "";
        this.EmpName           = "";
        this.LocationName      = "";
        this.BUName            = "";
        this.CostCenter        = "";
        this.traveltype        = "";
        this.empId             = "";
        this.LocationFrom      = "";
        this.LocationTo        = "";
        this.remarks           = "";
        this.list_accomodation = new ArrayList<>();
        this.list_car          = new ArrayList<>();
        this.list_travel       = new ArrayList<>();
    }

    public ArrayList<TravelDetails> getList_travel() {
        return list_travel;
    }

    /**
     * Replaces the list reference, so passing null leaves the field null, and getList_travel then
     * returns null.
     */
    public void setList_travel(ArrayList<TravelDetails> list_travel) {
        this.list_travel = list_travel;
    }

    public ArrayList<Accommodation> getList_accomodation() {
        return list_accomodation;
    }

    public void setList_accomodation(ArrayList<Accommodation> list_accomodation) {
        this.list_accomodation = list_accomodation;
    }

    public ArrayList<Car> getList_car() {
        return list_car;
    }

    public void setList_car(ArrayList<Car> list_car) {
        this.list_car = list_car;
    }
}
