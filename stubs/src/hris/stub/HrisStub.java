/*
 * Stand-in for the company's HR Web API, which can't be had here: a small HTTP server that serves
 * POST /api/WebApi/<endpoint> for every endpoint in constant.ServerLinks, working in memory on the
 * data of stubs/seed.json. Start: HrisStub [port] [seed file]; tests start it in-process on port 0.
 */
package hris.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class HrisStub {

    private HttpServer server;
    private final String seedFile;
    private JsonObject data;
    private int nextLeaveId;

    public HrisStub(int port, String seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
        start(port);
    }

    /** Listens on the port (0: any free one), keeping the data it holds. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/WebApi/", this::handle);
        server.start();
    }

    /** Stops listening at once, as a server that has gone down; start takes it up again. */
    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        HrisStub stub = new HrisStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/seed.json");
        System.out.println("HR Web API stand-in at " + stub.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/WebApi/";
    }

    /** Loads the seed file again, dropping every change made since. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        nextLeaveId = 1;
        for (JsonElement leave : list("leaves")) {
            nextLeaveId = Math.max(nextLeaveId, leave.getAsJsonObject().get("leaveId").getAsInt() + 1);
        }
    }

    /** The stored record of an employee, as Login answers it. */
    public synchronized JsonObject employee(String ecn) {
        return select("employees", e -> str(e, "ecn").equalsIgnoreCase(ecn)).stream().findFirst().orElse(null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/api/WebApi/".length());
        JsonObject reply;
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (this) {
                reply = answer(endpoint, request);
            }
        } catch (RuntimeException e) {
            reply = refuse("Bad request: " + e);
        }
        int code = reply == null ? 404 : 200;
        byte[] body = (reply == null ? refuse("No such endpoint: " + endpoint) : reply).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String endpoint, JsonObject q) {
        switch (endpoint) {
            case "Login":
                JsonObject user = employee(str(q, "UserId"));
                if (user == null || !str(user, "password").equals(str(q, "Password"))) {
                    return refuse("Invalid user id or password");
                }
                return ok(userDetails(user));
            case "EmployeeDetails":
                user = employee(str(q, "UserId"));
                return user == null ? refuse("Employee not found") : ok(userDetails(user));
            case "TRLeaveDataMobileCount":
                String approver = str(q, "EmpCode");
                JsonObject counts = new JsonObject();
                counts.addProperty("LeaveApprovalCount", String.valueOf(pendingLeaves(approver).size()));
                counts.addProperty("MobileBillApprovalCount", String.valueOf(billsToApprove(approver, "1").size()));
                counts.addProperty("DataCardBillApprovalCount", String.valueOf(billsToApprove(approver, "2").size()));
                counts.addProperty("TravelApprovalCount", String.valueOf(travelsToApprove(approver).size()));
                return ok(counts);
            case "getListOfEmpLeave":
                return employee(str(q, "EmpCode")) == null ? refuse("Employee not found") : ok(list("leaveTypes"));
            case "getEmpLeaveBalNoOfdays":
                return leaveBalanceOrDays(q);
            case "AddLeaveTypeAndroid":
                return addLeave(q);
            case "saveLeaveData":
                return saveLeaves(q);
            case "PendingLeaves":
                return ok(pendingLeaveRows(str(q, "EmpCode")));
            case "ApproveLeaves":
                approver = str(q, "EmpCode");
                List<String> ids = List.of(str(q, "LeaveID").split(","));
                for (JsonObject leave : pendingLeaves(approver)) {
                    if (ids.contains(str(leave, "leaveId"))) {
                        boolean approved = str(q, "AppRejStatus").equals("1");
                        leave.addProperty("status", approved ? "Approved" : "Rejected");
                        leave.addProperty("Remarks", str(q, "Remarks"));
                        if (approved) {
                            JsonObject owner = employee(str(leave, "ECN"));
                            String key = balanceKey(str(leave, "LeaveCode"));
                            if (key != null) {
                                owner.addProperty(key, number(num(owner, key) - num(leave, "Days")));
                            }
                        }
                    }
                }
                return ok(pendingLeaveRows(approver));
            case "getPendingMobDataCertifyList":
                return ok(billsToCertify(str(q, "EmpCode"), str(q, "ConnectionId")));
            case "SaveCertifyMobDataCardData":
                JsonObject bill = find("bills", "billId", str(q, "billId"));
                if (bill == null || !str(bill, "billacceptstatus").isEmpty()) {
                    return refuse("No such bill awaiting certification");
                }
                for (String key : new String[]{"finalTotalAmt", "finalPersonalCallAmt", "finalOfficialCallAmt",
                        "billacceptstatus", "billacceptedby", "billapprovalstatus"}) {
                    bill.addProperty(key, str(q, key));
                }
                bill.addProperty("comments", str(q, "remarks"));
                bill.addProperty("empPerAmount", str(q, "finalPersonalCallAmt"));
                bill.addProperty("empPerAmountDate", today("dd-MM-yyyy"));
                return ok(billsToCertify(str(bill, "ecn"), str(bill, "connectionId")));
            case "GetPendingMobDataCardList":
                return ok(approvalRows(str(q, "EmpCode"), str(q, "ConnectionId")));
            case "AppRejMobDataListAndroid":
                approver = str(q, "updateId");
                ids = List.of(str(q, "BillId").split(","));
                for (JsonObject b : billsToApprove(approver, str(q, "ConnectionId"))) {
                    if (ids.contains(str(b, "billId"))) {
                        b.addProperty("billapprovalstatus", str(q, "status"));
                        b.addProperty("billapprovedon", today("dd-MM-yyyy"));
                        b.addProperty("approverRemarks", str(q, "Remarks"));
                    }
                }
                return ok(approvalRows(approver, str(q, "ConnectionId")));
            case "travelDetailsList":
                List<JsonObject> travels = travelsToApprove(str(q, "EmpCode"));
                int skip = Integer.parseInt(str(q, "Skip"));
                int limit = Integer.parseInt(str(q, "Limit"));
                JsonArray page = new JsonArray();
                for (int i = skip; i < Math.min(travels.size(), skip + limit); i++) {
                    page.add(travelRow(travels.get(i)));
                }
                JsonObject reply = ok(page);
                reply.addProperty("Status", "Success");
                return reply;
            case "TravelAppRej":
                JsonObject travel = find("travels", "id", str(q, "TRId"));
                String kind = str(q, "LocalOrOut").equals("1") ? "Travel" : "Local";
                if (travel == null || !travelsToApprove(str(q, "EmpCode")).contains(travel)
                        || !str(travel, "traveltype").equals(kind)) {
                    return refuse("No such travel request pending with you");
                }
                travel.addProperty("status", str(q, "AppOrRej").equals("1") ? "Approved" : "Rejected");
                travel.addProperty("approverRemarks", str(q, "Remarks"));
                return ok(new JsonArray());
            default:
                return null;
        }
    }

    private JsonArray userDetails(JsonObject user) {
        JsonObject profile = new JsonObject();
        for (String key : new String[]{"ecn", "empname", "emailId", "currTimeIn", "currTimeOut", "prevTimeIn", "prevTimeOut"}) {
            profile.add(key, user.get(key));
        }
        JsonObject balances = new JsonObject();
        for (String key : new String[]{"plBal", "clBal", "slBal", "empDOB"}) {
            balances.add(key, user.get(key));
        }
        JsonArray leaveData = new JsonArray();
        leaveData.add(balances);
        JsonArray reply = new JsonArray();
        reply.add(profile);
        reply.add(leaveData);
        return reply;
    }

    /** With dates, the day count of the asked leave; without, the balance of the leave type. */
    private JsonObject leaveBalanceOrDays(JsonObject q) {
        JsonObject user = employee(str(q, "EmpCode"));
        String key = balanceKey(str(q, "Leavetype"));
        if (user == null || key == null) {
            return refuse("Unknown employee or leave type");
        }
        JsonObject reply = new JsonObject();
        if (!q.has("FromDate")) {
            reply.addProperty("LeaveBalance", str(user, key));
            return ok(reply);
        }
        double days = workingDays(str(q, "FromDate"), str(q, "FromShift"), str(q, "Todate"), str(q, "ToShift"));
        String error = "";
        if (str(q, "Leavetype").equals("SL") && days > 3) {
            error = "Upload";
        } else if (days > num(user, key)) {
            error = "Insufficient leave balance: " + str(user, key) + " day(s) left";
        }
        reply.addProperty("ErrorMessage", error);
        reply.addProperty("NoOfDay", number(days));
        return ok(reply);
    }

    /** Weekdays from one date to the other; a second-half start or a first-half end counts half. */
    static double workingDays(String from, String fromShift, String to, String toShift) {
        LocalDate first = LocalDate.parse(from);
        LocalDate last = LocalDate.parse(to);
        double days = 0;
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            if (isWeekday(d)) {
                days++;
            }
        }
        if (days > 0 && fromShift.equals("2") && isWeekday(first)) {
            days -= 0.5;
        }
        if (days > 0 && toShift.equals("1") && isWeekday(last)) {
            days -= 0.5;
        }
        return Math.max(days, 0);
    }

    private static boolean isWeekday(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    private JsonObject addLeave(JsonObject q) {
        JsonObject user = employee(str(q, "EmpCode"));
        JsonObject type = find("leaveTypes", "LeaveCode", str(q, "Leavetype"));
        if (user == null || type == null || balanceKey(str(q, "Leavetype")) == null) {
            return refuse("Unknown employee or leave type");
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("leaveId", String.valueOf(nextLeaveId++));
        leave.addProperty("ECN", str(user, "ecn"));
        leave.addProperty("LeaveCode", str(q, "Leavetype"));
        leave.addProperty("LeaveShortName", str(type, "LeaveShortName"));
        leave.addProperty("LeaveName", str(type, "LeaveName"));
        leave.addProperty("LeaveYr", str(q, "FromDate").substring(0, 4));
        leave.addProperty("FromDate", str(q, "FromDate"));
        leave.addProperty("FromHalf", str(q, "FromShift"));
        leave.addProperty("ToDate", str(q, "Todate"));
        leave.addProperty("ToHalf", str(q, "ToShift"));
        leave.addProperty("Days", str(q, "NoOfDay"));
        leave.addProperty("Expr1", today("dd-MM-yyyy"));
        leave.addProperty("FileType", "");
        leave.addProperty("status", "Added");
        list("leaves").add(leave);
        return ok(addedLeaveRows(str(user, "ecn")));
    }

    private JsonArray addedLeaveRows(String ecn) {
        JsonArray rows = new JsonArray();
        for (JsonObject leave : leaves(ecn, "Added")) {
            rows.add(renamed(leave, "empcode", "ECN", "applicationDate", "Expr1", "leaveYr", "LeaveYr",
                    "leaveType", "LeaveCode", "LeaveName", "LeaveName", "fromDt", "FromDate", "fromShift", "FromHalf",
                    "toDt", "ToDate", "toShift", "ToHalf", "Days", "Days", "FileType", "FileType"));
        }
        return rows;
    }

    private JsonObject saveLeaves(JsonObject q) {
        List<JsonObject> added = leaves(str(q, "EmpCode"), "Added");
        if (added.isEmpty()) {
            return refuse("No leave added to apply for");
        }
        for (JsonObject leave : added) {
            leave.addProperty("status", "Pending");
            leave.addProperty("Purpose", str(q, "Reason"));
        }
        JsonObject reply = ok(new JsonArray());
        reply.addProperty("Status", added.size() + " leave(s) applied");
        return reply;
    }

    private List<JsonObject> leaves(String ecn, String status) {
        return select("leaves", leave -> str(leave, "ECN").equalsIgnoreCase(ecn) && str(leave, "status").equals(status));
    }

    private List<JsonObject> pendingLeaves(String approver) {
        return select("leaves", leave -> reportsTo(approver, str(leave, "ECN")) && str(leave, "status").equals("Pending"));
    }

    private JsonArray pendingLeaveRows(String approver) {
        JsonArray rows = new JsonArray();
        for (JsonObject leave : pendingLeaves(approver)) {
            JsonObject owner = employee(str(leave, "ECN"));
            JsonObject row = leave.deepCopy();
            row.addProperty("Name", str(owner, "empname"));
            row.addProperty("SpecialLeave", "N");
            row.addProperty("ViewResp", "");
            for (String key : new String[]{"clBal", "plBal", "slBal"}) {
                row.add(key, owner.get(key));
            }
            rows.add(row);
        }
        return rows;
    }

    private List<JsonObject> billsToCertify(String ecn, String connectionId) {
        return select("bills", bill -> str(bill, "ecn").equalsIgnoreCase(ecn)
                && str(bill, "connectionId").equals(connectionId) && str(bill, "billacceptstatus").isEmpty());
    }

    private List<JsonObject> billsToApprove(String approver, String connectionId) {
        return select("bills", bill -> reportsTo(approver, str(bill, "ecn"))
                && str(bill, "connectionId").equals(connectionId) && str(bill, "billapprovalstatus").equals("Pending"));
    }

    private JsonArray approvalRows(String approver, String connectionId) {
        JsonArray rows = new JsonArray();
        for (JsonObject bill : billsToApprove(approver, connectionId)) {
            JsonObject row = renamed(bill, "empid", "ecn", "empname", "empName", "billid", "billId",
                    "mobileNo", "connectionNo", "limit", "maxLimit", "actualbillamt", "Act_Bill_WithoutTax", "tax", "Tax",
                    "finalOfficialCallAmt", "finalOfficialCallAmt", "comments", "comments", "remarks", "comments");
            row.addProperty("bunit", str(employee(str(bill, "ecn")), "bunit"));
            rows.add(row);
        }
        return rows;
    }

    private List<JsonObject> travelsToApprove(String approver) {
        return select("travels", travel -> reportsTo(approver, str(travel, "Ecn")) && str(travel, "status").equals("Pending"));
    }

    /** A request as travelDetailsList sends it: its legs as JSON arrays held in strings. */
    private JsonObject travelRow(JsonObject travel) {
        JsonObject row = travel.deepCopy();
        for (String key : new String[]{"Accomodation", "Car", "Travel", "LocalCar"}) {
            if (row.has(key)) {
                row.addProperty(key, row.get(key).toString());
            }
        }
        row.addProperty("EmpName", str(employee(str(travel, "Ecn")), "empname"));
        return row;
    }

    private boolean reportsTo(String manager, String ecn) {
        JsonObject employee = employee(ecn);
        return employee != null && str(employee, "manager").equalsIgnoreCase(manager);
    }

    private List<JsonObject> select(String listName, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(listName)) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** A new record holding from's values under other names: pairs of new name, then old name. */
    private static JsonObject renamed(JsonObject from, String... newAndOld) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < newAndOld.length; i += 2) {
            row.addProperty(newAndOld[i], str(from, newAndOld[i + 1]));
        }
        return row;
    }

    private static String balanceKey(String leaveCode) {
        switch (leaveCode) {
            case "PL": return "plBal";
            case "CL": return "clBal";
            case "SL": return "slBal";
            default: return null;
        }
    }

    private JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    private JsonObject find(String listName, String key, String value) {
        return select(listName, o -> str(o, key).equals(value)).stream().findFirst().orElse(null);
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static double num(JsonObject o, String key) {
        return Double.parseDouble(str(o, key));
    }

    private static String number(double d) {
        return String.valueOf(d);
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("StatusCode", "001");
        reply.addProperty("Status", "Success");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject ok(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return ok(array);
    }

    private static JsonObject refuse(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("StatusCode", "002");
        reply.addProperty("Status", status);
        return reply;
    }
}
