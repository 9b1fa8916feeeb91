/*
 * Holds one leave request awaiting action as public strings, plus a selection flag. The strings
 * cover ids, the employee, dates and shifts, day count, reason, application date, three balance
 * fields, file type and leave type.
 */
package model;

public class PendingLeaveApprovalModel
{
    public String LeaveId;
    public String LeaveYr;
    public String EmployeeCode;
    public String EmployeeName;
    public String SpecialLeave;
    public String FromDate;
    public String FromShifft;
    public String ToDate;
    public String ToShift;
    public String NoOfDays;
    public String Reason;
    public String ApplicationDate;
    public String ViewResp;
    public String clBal;
    public String plBal;
    public String slBal;
    public String FileType;
    public String LeaveType;
    public boolean isSelected;

    public PendingLeaveApprovalModel()
    {
        LeaveId           = "";
        LeaveYr           = "";
        EmployeeCode      = "";
        EmployeeName      = "";
        SpecialLeave      = "";
        FromDate          = "";
        FromShifft        = "";
        ToDate            = "";
        ToShift           = "";
        NoOfDays          = "";
        Reason            = "";
        ApplicationDate   = "";
        ViewResp          = "";
        clBal             = "";
        plBal             = "";
        slBal             = "";
        FileType          = "";
        // LeaveType is assigned after isSelected, but the order has no effect: every string still
        // ends empty and the flag false.
        isSelected        = false;
        LeaveType         = "";
    }
}
