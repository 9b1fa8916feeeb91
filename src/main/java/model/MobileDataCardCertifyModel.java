/*
 * Holds one bill record as public strings, plus a selection flag: its employee and service
 * provider, rental, usage, discount and tax figures, final totals, acceptance and approval status,
 * document fields and a download URL. The constructor sets every string to empty and the flag to
 * false, so no field is null on a new instance.
 */
package model;

public class MobileDataCardCertifyModel
{
    public String BillId;
    public String EmployeeName;
    public String EmployeeCode;
    public String MobileNo;
    public String ServiceProvider;
    /**
     * MaxLimit through Act_Bill_WithoutDefault hold amounts as text, so any sum or comparison
     * needs them parsed first, and an empty value will not parse as a number.
     */
    public String MaxLimit;
    public String MonthlyRental;
    public String Usage;
    public String Discount;
    public String Tax;
    public String TotalAmount;
    public String DocName;
    public String DocPath;
    /**
     * Month and year are kept as two separate strings rather than as one date value.
     */
    public String BillMonth;
    public String BillYear;
    public String Billacceptstatus;
    public String FinalTotalAmt;
    public String FinalPersonalCallAmt;
    public String FinalOfficialCallAmt;
    public String Comments;
    public String Billapprovalstatus;
    public String Billapprovedon;
    public String MobId;
    public String Billacceptedby;
    public String EmpPerAmount;
    public String Act_Bill_WithoutTax;
    public String Act_Bill_WithoutDefault;
    public String EmpPerAmountDate;
    public String UrlForPdfDownload;
    /**
     * The only non-string field; it starts false, so new records begin unselected.
     */
    public boolean isSelected;

    public MobileDataCardCertifyModel()
    {
        BillId                  = "";
        EmployeeName            = "";
        EmployeeCode            = "";
        MobileNo                = "";
        ServiceProvider         = "";
        MaxLimit                = "";
        MonthlyRental           = "";
        Usage                   = "";
        Discount                = "";
        Tax                     = "";
        TotalAmount             = "";
        DocName                 = "";
        DocPath                 = "";
        BillMonth               = "";
        BillYear                = "";
        Billacceptstatus        = "";
        FinalTotalAmt           = "";
        FinalPersonalCallAmt    = "";
        FinalOfficialCallAmt    = "";
        Comments                = "";
        Billapprovalstatus      = "";
        Billapprovedon          = "";
        MobId                   = "";
        Billacceptedby          = "";
        EmpPerAmount            = "";
        Act_Bill_WithoutTax     = "";
        Act_Bill_WithoutDefault = "";
        EmpPerAmountDate        = "";
        UrlForPdfDownload       = "";
        isSelected              = false;
    }
}
