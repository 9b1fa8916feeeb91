/*
 * Carries the values of one leave application as private strings behind getter and setter pairs:
 * employee, application date, leave year, type and name, from and to dates with their shifts, day
 * count and file type. Every field starts as the empty string, and each setter stores its argument
 * unchanged, with no parsing or validation. Dates and counts therefore stay in whatever text form
 * the caller supplies.
 */
package model;

public class ApplyFragmentModel {
    /**
     * The accessors for this field are getEmployee_code and setEmployee_code, so the property name
     * differs from the field name. Code that reads fields directly, rather than through the
     * accessors, sees the name EmployeeCode.
     */
    private String EmployeeCode = "";
    private String application_date = "";
    private String leave_year = "";
    private String leave_type = "";
    private String leave_name = "";
    private String from_date = "";
    private String from_shift = "";
    private String to_date = "";
    private String to_shift = "";
    /**
     * Kept as text, and nothing here checks that it is a number or that it fits the from and to
     * dates.
     */
    private String leave_days = "";
    private String file_type = "";

    public String getEmployee_code() {
        return EmployeeCode;
    }

    public void setEmployee_code(String EmployeeCode) {
        this.EmployeeCode = EmployeeCode;
    }

    public String getApplication_date() {
        return application_date;
    }

    public void setApplication_date(String application_date) {
        this.application_date = application_date;
    }

    public String getLeave_year() {
        return leave_year;
    }

    public void setLeave_year(String leave_year) {
        this.leave_year = leave_year;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getLeave_name() {
        return leave_name;
    }

    public void setLeave_name(String leave_name) {
        this.leave_name = leave_name;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getFrom_shift() {
        return from_shift;
    }

    public void setFrom_shift(String from_shift) {
        this.from_shift = from_shift;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getTo_shift() {
        return to_shift;
    }

    public void setTo_shift(String to_shift) {
        this.to_shift = to_shift;
    }

    public String getLeave_days() {
        return leave_days;
    }

    public void setLeave_days(String leave_days) {
        this.leave_days = leave_days;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }
}
