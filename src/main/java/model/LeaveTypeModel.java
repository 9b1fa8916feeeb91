/*
 * Holds one leave type's code, names, unit, stretch and special flag as public strings, each
 * starting empty.
 */
package model;

public class LeaveTypeModel
{
    public String LeaveCode;
    public String LeaveName;
    public String LeaveUnit;
    public String LeaveStretch;
    public String IsSpecialLeave;
    public String LeaveShortName;

    public LeaveTypeModel()
    {
        LeaveCode      = "";
        LeaveName      = "";
        LeaveUnit      = "";
        LeaveStretch   = "";
        IsSpecialLeave = "";
        LeaveShortName = "";
    }
}
