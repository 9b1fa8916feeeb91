/*
 * Holds the server base address and the endpoint names that request code joins to it. For example,
 * BASE_URL + SaveLeaveData is the address ApplyFragment posts a leave request to.
 */
package constant;

public class ServerLinks {


    /**
     * Every endpoint name below is appended to this base with plain concatenation, so the base
     * must keep its trailing slash. The system property hris.base.url, when set, takes its place.
     */
    public static final String BASE_URL = System.getProperty("hris.base.url", "https://hrportal.example/api/WebApi/");
    /**
     * Each name is used exactly as written after BASE_URL, so its casing is part of the path, as
     * in getPendingMobDataCertifyList beside GetPendingMobDataCardList.
     */
    public static final String UserDetails = "EmployeeDetails";
    public static final String travelDetailsList = "travelDetailsList";
    public static final String travelApproveReject = "TravelAppRej";
    public static final String AppRejMobDataListAndroid = "AppRejMobDataListAndroid";

    public static final String TRLeaveDataMobileCount = "TRLeaveDataMobileCount";

    public static final String Login = "Login";

    public static final String GetPendingMobDataCertifyList = "getPendingMobDataCertifyList";

    /**
     * Unlike the names around it, this is already a full address; joining it to BASE_URL would
     * give a broken address.
     */
    public static final String birthdayWishesLink = "http://www.animatedimages.org/data/media/1243/animated-happy-birthday-image-0082.gif";

    public static final String SaveCertifyMobDataCardData = "SaveCertifyMobDataCardData";
    public static final String GetPendingMobDataCardList = "GetPendingMobDataCardList";

    public static final String PendingLeaves = "PendingLeaves";
    public static final String ApproveLeaves = "ApproveLeaves";

    public static final String GetLeaveType = "getListOfEmpLeave";
    public static final String GetEmployeeLeaveBalNoOfdays = "getEmpLeaveBalNoOfdays";
    public static final String SaveLeaveData = "saveLeaveData";

    public static final String AddLeaveTypeAndroid = "AddLeaveTypeAndroid";
}
