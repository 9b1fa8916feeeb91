/*
 * Shared string constants for the app: JSON keys and status codes read from server replies,
 * approve and reject codes with their display labels, connection type codes, the shared
 * preferences name, and the tags under which fragments are added to and found in the fragment
 * manager.
 */
package constant;

public class Constant {

    /**
     * Key of the JSON array that ApplyFragment reads its leave rows from.
     */
    public static String DATA = "data";
    public static String LOCAL = "2";
    public static String OUTSTATION = "1";
    //approve reject status
    public static String APPROVE = "1";
    public static String REJECT = "2";
    //approve reject text
    public static String APPROVE_STR = "Approved";
    public static String REJECT_STR = "Rejected";

    //Data card Approve reject
    public static String CONNECTION_ID_MOBILE = "1";
    public static String CONNECTION_ID_DATACARD = "2";

    //json response
    public static String STATUS_CODE = "StatusCode";
    public static String STATUS = "Status";

    // Shared preference name
    public static final String SHARED_PREFS = "mJunction";

    /*
        Fragment Tag name
    */
    public static String FragLeftMenu = "left_menu";
    /**
     * ApplyFragment replaces its content using FragAddLeaveType and looks up the leave screen by
     * FragApplyLeave.
     */
    public static String FragHome = "home_frag";
    public static String FragTravel = "travel_frag";
    public static String FragMobile = "mobile_frag";
    public static String FragMobileApproveReject = "car_frag";
    public static String FragCar = "car_frag";
    public static String FragAccommodation = "accommodation_frag";
    public static String FragDataCard = "data_card_frag";
    public static String FragDataCardApproveReject = "data_card_certify_frag";
    public static String FragTravelList = "travel_list_frag";
    public static String FragTravelAcceptReject = "travel_accept_reject_frag";
    public static String FragMobileCertify = "mobile_certify_frag";
    public static String FragDataCardCertify = "data_card_certify_frag";
    public static String FragApplyLeave = "apply_leave_frag";
    public static String FragAddLeaveType = "add_leave_type";
    public static String FragApply = "apply";
    public static String FragPendingLeaveApproval = "pending_leave_approval_frag";
}
