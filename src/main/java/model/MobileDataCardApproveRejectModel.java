/*
 * Holds one bill row as public strings: employee, bill id, number, business unit, limit, amounts,
 * tax, comments and remarks, plus a selection flag.
 */
package model;

public class MobileDataCardApproveRejectModel
{
    public String EmployeeCode;
    public String EmployeeName;
    public String BillId;
    public String MobileNo;
    public String BUnit;
    /**
     * Limit, amounts and tax are text, so any arithmetic needs the caller to parse them, and an
     * empty value does not parse as a number.
     */
    public String Limit;
    public String ActualBillAmount;
    public String Tax;
    public String FinalOfficialCallAmount;
    public String Comments;
    public String Remarks;
    /**
     * Starts false, so every new row is unselected.
     */
    public boolean isSelected;

    public MobileDataCardApproveRejectModel()
    {
        EmployeeCode               = "";
        EmployeeName               = "";
        BillId                     = "";
        MobileNo                   = "";
        BUnit                      = "";
        Limit                      = "";
        ActualBillAmount           = "";
        Tax                        = "";
        FinalOfficialCallAmount    = "";
        Comments                   = "";
        Remarks                    = "";
        isSelected                 = false;
    }
}
