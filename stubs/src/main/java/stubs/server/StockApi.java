/*
 * StockApi: the state and the endpoints of a replacement of the app's server, for tests and tries,
 * written from the app's calls alone (RemoteTask, MultipartUploader and their state classes;
 * specification: shared/gaps/server.md, sections 2.0 to 2.17). Everything is kept in memory.
 *
 * What only an administrator gives a server comes from the seed (see stubs/seed.json):
 *   { "pagesize": 500,                                  descriptions per page (default 500)
 *     "accounts": [ { "idaccount": 1, "accountname", "branchname", "email", "attachtoken",
 *         "sendemail", "charsremove", "handlecode", "handlecodeconfig", "fixedlogo", "customfunctions",
 *         option defaults: "idoptreadcode" "1"|"2"|"3", "idoptpallet" "1"|"2"|"3",
 *                          "idoptlistmode" "1"|"2"|"3", "allowdataedit" "S"|"N", "employeecontrol" "S"|"N",
 *         "devices":   [ { "iddevice", "nickname" } ],
 *         "employees": [ { "idemployee", "name", "rules" } ],
 *         "catalogue": [ ITEM ],                        descriptions of SINGLE collections
 *         "inventories": [ { "idinventory", "description", "dateinfo", "functions", options...,
 *             "sectors": [ { "idsector", "name", "areas": [ { "idarea", "range", "name" } ] } ],
 *             "items": [ ITEM ] } ],
 *         "checks": [ { "idcheck", "description", "dateinfo", "sourceinventory", "checkmode", options...,
 *             "items": [ ITEM ] } ] } ] }
 *   ITEM = { "code", "description", "extrainfo1", "extrainfo2", "reqdata" (0|1|2), "qty" (expected) };
 *   an item's SEQUENCE is its place in the list (1, 2, ...). Options missing on an inventory or
 *   check come from its account. Sector and area ids must be unique across inventories.
 */
package stubs.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers each request by name: handle parses the body, logs it under received and routes it
 * through endpoint. A Refused becomes a status ERROR reply, and any other exception becomes a
 * server error. handle and signature are synchronized over the shared maps. Apart from
 * checklicense, createaccount and attachdevice, every name first maps iddevice to its bound
 * account. sendcollection builds collections from batches; a completed INVENTORY one marks its
 * area done and drops that area's other collections. The divergence and traceability reports read
 * only completed collections and are kept in reports, named by a running count.
 */
final class StockApi {
    private static final String[] OPTIONS = {"idoptreadcode", "idoptpallet", "idoptlistmode", "allowdataedit", "employeecontrol"};
    private static final String[] DEFAULTS = {"1", "1", "1", "S", "N"};
    private static final String[] ACCOUNT_FIELDS = {"accountname", "branchname", "sendemail", "charsremove",
            "handlecode", "handlecodeconfig", "fixedlogo", "customfunctions"};

    /** A wrong request: answered with status ERROR, the message and, if any, the field errors. */
    private static final class Refused extends RuntimeException {
        final JSONObject errors;

        Refused(String message) { this(message, null); }

        Refused(String message, JSONObject errors) { super(message); this.errors = errors; }
    }

    final List<JSONObject> accounts = new ArrayList<>();
    final Map<String, JSONObject> devices = new LinkedHashMap<>(); // iddevice -> nickname, idaccount, lastseen
    final List<JSONObject> collections = new ArrayList<>();
    final Set<String> completedAreas = new HashSet<>();            // "idinventory/idarea"
    final Map<String, String> reports = new LinkedHashMap<>();     // file name -> text
    final List<StockServer.Signature> signatures = new ArrayList<>();
    final Map<String, List<JSONObject>> received = new HashMap<>();
    final int pageSize;
    String baseUrl = "";
    private int nextCollect = 1;

    StockApi(JSONObject seed) throws Exception {
        pageSize = seed.has("pagesize") ? seed.getInt("pagesize") : 500;
        for (JSONObject account : each(seed, "accounts")) {
            accounts.add(account);
            for (JSONObject d : each(account, "devices")) bind(str(d, "iddevice"), str(d, "nickname"), account);
        }
    }

    // ---- JSON endpoints ----

    synchronized JSONObject handle(String name, String text) {
        try {
            JSONObject req;
            try {
                req = new JSONObject(text);
            } catch (Exception e) {
                log(name, new JSONObject().put("_raw", text));
                throw new Refused(text.trim().isEmpty() ? "Empty request" : "The request is not a JSON object");
            }
            log(name, req);
            return endpoint(name, req);
        } catch (Refused r) {
            return refusal(name, r);
        } catch (Exception e) {
            return error("Server error: " + e);
        }
    }

    private JSONObject endpoint(String name, JSONObject req) throws Exception {
        if (name.equals("checklicense")) return ok("No licence").put("haslicence", 0); // never granted here
        if (name.equals("createaccount")) return createAccount(req);
        if (name.equals("attachdevice")) return attach(req);
        JSONObject acc = account(req), inv = null; // all the others need an attached device
        String function = name.equals("reopenarea") ? "REOPEN_AREA" : name.equals("divergence") ? "DIVERGENCE_REPORT"
                : name.equals("sendreport") ? "SEND_REPORT" : null, employee = "";
        if (function != null || name.equals("inventory")) {
            inv = inventory(acc, need(req, "idinventory"));
            if (function != null) function(inv, function);
            employee = employee(acc, inv, req);
        }
        JSONArray out = new JSONArray();
        switch (name) {
            case "account":
                return accountReply(acc, "Account " + str(acc, "accountname"));
            case "ping":
                return ok("pong");
            case "checks":
                for (JSONObject c : each(acc, "checks")) {
                    JSONObject row = listRow(c, acc).put("IDCHECKCOUNTING", str(c, "idcheck"))
                            .put("SOURCEINVENTORY", or(str(c, "sourceinventory"), "0")).put("IDCHECKMODE", or(str(c, "checkmode"), "1"));
                    JSONObject source = find(each(acc, "inventories"), "idinventory", str(c, "sourceinventory"), null);
                    if (source != null) row.put("QTYITEMS", String.valueOf(each(source, "items").size())); // a check from an inventory counts its items
                    out.put(row);
                }
                return ok(out.length() + " checks").put("checks", out);
            case "inventories":
                for (JSONObject v : each(acc, "inventories")) {
                    out.put(listRow(v, acc).put("IDINVENTORY", str(v, "idinventory")).put("FUNCTIONS", str(v, "functions")));
                }
                return ok(out.length() + " inventories").put("inventories", out);
            case "config":
                return options(ok("Configuration updated"), source(acc, req), acc);
            case "descriptions":
                return descriptions(acc, req);
            case "employeelogin":
                JSONObject emp = employee(acc, need(req, "idemployee"));
                return ok("Welcome, " + str(emp, "name")).put("employeename", str(emp, "name")).put("employeerules", str(emp, "rules"));
            case "inventory":
                for (JSONObject sector : each(inv, "sectors")) {
                    JSONArray areas = new JSONArray();
                    int done = 0;
                    for (JSONObject area : each(sector, "areas")) {
                        boolean completed = completedAreas.contains(str(inv, "idinventory") + "/" + str(area, "idarea"));
                        done += completed ? 1 : 0;
                        areas.put(new JSONObject().put("IDAREA", str(area, "idarea")).put("RANGEAREA", str(area, "range"))
                                .put("AREANAME", str(area, "name")).put("COMPLETED", completed ? "S" : "N"));
                    }
                    out.put(new JSONObject().put("IDSECTOR", str(sector, "idsector")).put("IDINVENTORY", str(inv, "idinventory"))
                            .put("SECTORNAME", str(sector, "name")).put("QTYAREA", String.valueOf(areas.length()))
                            .put("QTYAREACOMPLETED", String.valueOf(done)).put("areas", areas));
                }
                return ok(out.length() + " sectors").put("customfunctions", str(inv, "functions")).put("sectors", out);
            case "reopenarea":
                JSONObject area = area(inv, need(req, "idarea"))[1];
                boolean was = completedAreas.remove(str(inv, "idinventory") + "/" + str(area, "idarea"));
                return ok("Area " + str(area, "range") + (was ? " reopened" : " was not completed: it is open"));
            case "divergence":
                String idarea = need(req, "idarea");
                String text = divergence(inv, idarea.equals("0") ? null : area(inv, idarea)[1], or(employee, "-"));
                return ok("Divergence report ready").put("urlfile", store("divergence-" + str(inv, "idinventory") + "-" + idarea, text));
            case "sendreport":
                return ok("Traceability report ready").put("urlfile", store("traceability-" + str(inv, "idinventory"), traceability(acc, inv)));
            case "sendcollection":
                return sendCollection(acc, req);
            default:
                throw new Refused("Unknown endpoint: " + name);
        }
    }

    /** Pages of the items with SEQUENCE > maxsequence, with the total and whether more follow. */
    private JSONObject descriptions(JSONObject acc, JSONObject req) throws Exception {
        JSONObject source = source(acc, req);
        List<JSONObject> items = each(source, source == acc ? "catalogue" : "items");
        int max = number(req, "maxsequence"), total = items.size(), end = Math.min(total, Math.max(max, 0) + pageSize);
        if (max < 0 || (total > 0 && max >= total)) {
            throw new Refused("No descriptions after sequence " + max + " (total " + total + "): download them again");
        }
        JSONArray products = new JSONArray();
        for (int i = max; i < end; i++) {
            JSONObject item = items.get(i);
            products.put(new JSONObject().put("CODE", need(item, "code")).put("DESCRIPTION", str(item, "description"))
                    .put("EXTRAINFO1", str(item, "extrainfo1")).put("EXTRAINFO2", str(item, "extrainfo2"))
                    .put("REQDATA", or(str(item, "reqdata"), "0")).put("QTYCOMPARE", or(str(item, "qty"), "0")).put("SEQUENCE", i + 1));
        }
        JSONObject reply = ok(end < total ? end + " of " + total + " descriptions" : total + " descriptions downloaded");
        return options(reply, source, acc).put("total", total).put("continue", end < total).put("products", products);
    }

    private JSONObject createAccount(JSONObject req) throws Exception {
        String device = need(req, "iddevice"), email = str(req, "email"), password = str(req, "password");
        JSONObject errors = new JSONObject();
        if (str(req, "nickname").isEmpty()) fieldError(errors, "nickname", "The user name is required");
        if (str(req, "nameaccount").isEmpty()) fieldError(errors, "nameaccount", "The account name is required");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) fieldError(errors, "email", "The e-mail is not valid");
        for (JSONObject a : accounts) if (str(a, "email").equalsIgnoreCase(email)) fieldError(errors, "email", "This e-mail is already in use");
        if (password.length() < 6) fieldError(errors, "password", "The password needs at least 6 characters");
        if (errors.length() > 0) throw new Refused("The account was not created", errors);
        int id = 1;
        for (JSONObject a : accounts) id = Math.max(id, a.getInt("idaccount") + 1);
        String token = "";
        for (Random random = new Random(); token.length() < 6; ) token += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
        JSONObject acc = new JSONObject().put("idaccount", id).put("accountname", str(req, "nameaccount")).put("branchname", "")
                .put("name", str(req, "name")).put("email", email).put("password", password).put("attachtoken", token)
                .put("sendemail", "N").put("handlecode", "N").put("fixedlogo", "");
        accounts.add(acc);
        bind(device, str(req, "nickname"), acc);
        return accountReply(acc, "Account created. Token to attach other devices: " + token);
    }

    private JSONObject attach(JSONObject req) throws Exception {
        String device = need(req, "iddevice"), token = str(req, "attachtoken");
        JSONObject errors = new JSONObject(), found = null;
        for (JSONObject a : accounts) if (!token.isEmpty() && str(a, "attachtoken").equalsIgnoreCase(token)) found = a;
        if (found == null) fieldError(errors, "attachtoken", token.isEmpty() ? "The token is required" : "Unknown token " + token);
        if (errors.length() > 0) throw new Refused("The device was not attached", errors);
        bind(device, str(req, "nickname"), found);
        return accountReply(found, "Device attached to " + str(found, "accountname"));
    }

    /** Batches of one collection: idcollect 0 opens it, completed 1 closes it (and its area). */
    private JSONObject sendCollection(JSONObject acc, JSONObject req) throws Exception {
        String device = need(req, "iddevice"), type = need(req, "type");
        int idcollect = number(req, "idcollect");
        boolean completed = str(req, "completed").equals("1"), empty = str(req, "emptyarea").equals("1");
        String text = need(req, "collection"); // a JSON array inside a string
        JSONArray rows;
        try {
            rows = new JSONArray(text);
        } catch (Exception e) {
            throw new Refused("collection is not a JSON array");
        }
        if (empty ? rows.length() > 0 || !completed : rows.length() == 0) {
            throw new Refused(empty ? "An empty area is sent as one completed batch without rows" : "The batch has no rows");
        }
        JSONObject col = null;
        if (idcollect == 0) {
            col = new JSONObject().put("iddevice", device).put("type", type).put("collectname", str(req, "collectname"));
            if (type.equals("INVENTORY")) {
                JSONObject inv = inventory(acc, need(req, "idinventory"));
                String area = str(area(inv, need(req, "idarea"))[1], "idarea");
                if (completedAreas.contains(str(inv, "idinventory") + "/" + area)) {
                    throw new Refused("Area " + area + " is already completed: reopen it first");
                }
                col.put("idinventory", str(inv, "idinventory")).put("idarea", area).put("idemployee", employee(acc, inv, req))
                        .put("starteddate", str(req, "starteddate")).put("completeddate", str(req, "completeddate"));
            } else if (type.equals("CHECK")) {
                JSONObject check = find(each(acc, "checks"), "idcheck", need(req, "idcheck"), "check");
                col.put("idcheck", str(check, "idcheck")).put("idemployee", employee(acc, check, req));
            } else if (!type.equals("SINGLE")) {
                throw new Refused("Unknown type " + type);
            }
            if (req.has("email")) col.put("email", req.get("email"));
            col.put("idcollect", 0).put("completed", false).put("rows", new JSONArray());
        } else {
            for (JSONObject c : collections) if (c.getInt("idcollect") == idcollect) col = c;
            if (col == null) throw new Refused("Unknown collection " + idcollect);
            if (!str(col, "iddevice").equals(device)) throw new Refused("Collection " + idcollect + " belongs to another device");
            if (col.getBoolean("completed")) throw new Refused("Collection " + idcollect + " is already completed");
            boolean inventory = type.equals("INVENTORY");
            if (!str(col, "type").equals(type) || !str(col, "idinventory").equals(inventory ? str(req, "idinventory") : "")
                    || !str(col, "idarea").equals(inventory ? str(req, "idarea") : "")) {
                throw new Refused("Collection " + idcollect + " was opened for another type, inventory or area");
            }
        }
        Set<String> sequences = new HashSet<>();
        for (JSONObject row : each(col, "rows")) sequences.add(str(row, "sequence"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String at = "Row " + (i + 1) + ": ";
            if (!row.has("code")) throw new Refused(at + "code is missing");
            if (!str(row, "countdate").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) throw new Refused(at + "countdate is not yyyy-MM-dd HH:mm:ss");
            if (!str(row, "qty").matches("-?\\d+(\\.\\d+)?")) throw new Refused(at + "qty is not a number");
            if (!sequences.add(str(row, "sequence"))) throw new Refused(at + "sequence " + str(row, "sequence") + " was already received");
        }
        if (idcollect == 0) collections.add(col.put("idcollect", nextCollect++));
        for (int i = 0; i < rows.length(); i++) col.getJSONArray("rows").put(rows.get(i));
        col.put("received", now());
        if (completed) {
            col.put("completed", true);
            if (type.equals("INVENTORY")) { // the area is counted: this collection replaces the older ones of the area
                completedAreas.add(str(col, "idinventory") + "/" + str(col, "idarea"));
                for (JSONObject c : new ArrayList<>(collections)) {
                    if (c != col && str(c, "idinventory").equals(str(col, "idinventory")) && str(c, "idarea").equals(str(col, "idarea"))) collections.remove(c);
                }
            }
        }
        int kept = col.getJSONArray("rows").length();
        return ok(completed ? "Collection " + col.getInt("idcollect") + " received: " + kept + " rows" : rows.length() + " rows received")
                .put("idcollect", col.getInt("idcollect"));
    }

    // ---- signature upload (multipart) ----

    synchronized JSONObject signature(Map<String, String> fields, StockServer.Signature file) {
        try {
            JSONObject req = new JSONObject();
            for (Map.Entry<String, String> f : fields.entrySet()) req.put(f.getKey(), f.getValue());
            if (file != null) req.put("_file", file.fileName).put("_size", file.data.length);
            log("inventorysignature", req);
            if (file == null || file.data.length == 0) throw new Refused("The signature file is missing");
            function(inventory(account(req), need(req, "idinventory")), "INVENTORY_SIGNATURE");
            String type = need(req, "type");
            if (!type.equals("CONTRACTOR") && !type.equals("COUNTLEADER")) throw new Refused("Unknown signer type " + type);
            signatures.add(file);
            return ok("Signature of " + need(req, "name") + " received");
        } catch (Refused r) {
            return refusal("inventorysignature", r);
        } catch (Exception e) {
            return error("Server error: " + e);
        }
    }

    // ---- reports, from the completed collections of an inventory ----

    /** Per code: expected (the item's qty) against counted; an area narrows the rows to its codes. */
    private String divergence(JSONObject inv, JSONObject area, String employee) throws Exception {
        Map<String, BigDecimal> counted = new LinkedHashMap<>(), inArea = new LinkedHashMap<>();
        for (JSONObject c : counted(inv)) {
            for (JSONObject row : each(c, "rows")) {
                String code = str(row, "code");
                BigDecimal qty = new BigDecimal(str(row, "qty"));
                counted.put(code, qty.add(or(counted.get(code))));
                if (area != null && str(c, "idarea").equals(str(area, "idarea"))) inArea.put(code, qty.add(or(inArea.get(code))));
            }
        }
        Map<String, JSONObject> items = new LinkedHashMap<>();
        for (JSONObject item : each(inv, "items")) items.put(str(item, "code"), item);
        Set<String> codes = new LinkedHashSet<>(area != null ? inArea.keySet() : items.keySet());
        if (area == null) codes.addAll(counted.keySet());
        StringBuilder out = new StringBuilder("Divergence report;inventory " + str(inv, "idinventory") + " " + cell(str(inv, "description"))
                + ";" + (area == null ? "all areas" : "area " + str(area, "range") + " " + cell(str(area, "name")))
                + ";employee " + employee + ";" + now() + "\ncode;description;expected;counted;difference"
                + (area == null ? "" : ";counted_in_area") + "\n");
        for (String code : codes) {
            JSONObject item = items.get(code);
            BigDecimal expected = new BigDecimal(item == null ? "0" : or(str(item, "qty"), "0")), got = or(counted.get(code));
            out.append(cell(code)).append(';').append(item == null ? "(not in the inventory)" : cell(str(item, "description")))
                    .append(';').append(plain(expected)).append(';').append(plain(got)).append(';').append(plain(got.subtract(expected)))
                    .append(area == null ? "" : ";" + plain(inArea.get(code))).append('\n');
        }
        return out.toString();
    }

    /** Who counted what, when and where: one line per counted row. */
    private String traceability(JSONObject acc, JSONObject inv) throws Exception {
        StringBuilder out = new StringBuilder("Traceability report;inventory " + str(inv, "idinventory") + " "
                + cell(str(inv, "description")) + ";" + now()
                + "\nidcollect;iddevice;nickname;idemployee;employee;sector;area;areaname;code;qty;countdate\n");
        for (JSONObject c : counted(inv)) {
            JSONObject[] where = area(inv, str(c, "idarea"));
            JSONObject device = devices.get(str(c, "iddevice")), emp = find(each(acc, "employees"), "idemployee", str(c, "idemployee"), null);
            String who = c.getInt("idcollect") + ";" + cell(str(c, "iddevice")) + ";" + (device == null ? "" : cell(str(device, "nickname")))
                    + ";" + cell(str(c, "idemployee")) + ";" + (emp == null ? "" : cell(str(emp, "name"))) + ";" + cell(str(where[0], "name"))
                    + ";" + cell(str(where[1], "range")) + ";" + cell(str(where[1], "name"));
            for (JSONObject row : each(c, "rows")) {
                out.append(who).append(';').append(cell(str(row, "code"))).append(';').append(plain(new BigDecimal(str(row, "qty"))))
                        .append(';').append(str(row, "countdate")).append('\n');
            }
        }
        return out.toString();
    }

    private List<JSONObject> counted(JSONObject inv) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : collections) if (c.getBoolean("completed") && str(c, "idinventory").equals(str(inv, "idinventory"))) out.add(c);
        return out;
    }

    private String store(String prefix, String text) {
        String name = prefix + "-" + (reports.size() + 1) + ".csv";
        reports.put(name, text);
        return baseUrl + "/reports/" + name;
    }

    // ---- lookups: each refuses what it can't find ----

    JSONObject accountOf(String device) {
        JSONObject d = devices.get(device);
        if (d != null) for (JSONObject a : accounts) if (str(a, "idaccount").equals(str(d, "idaccount"))) return a;
        return null;
    }

    /** The account of the device that sends the request; notes when the device was last seen. */
    private JSONObject account(JSONObject req) throws Exception {
        String device = need(req, "iddevice");
        JSONObject acc = accountOf(device);
        if (acc == null) throw new Refused("Device " + device + " is not attached to an account",
                fieldError(new JSONObject(), "attachtoken", "Attach the device with your account's token"));
        devices.get(device).put("lastseen", now()).put("version", str(req, "version"));
        return acc;
    }

    /** What a config or descriptions request is about: an inventory, a check, or the account (SINGLE). */
    private JSONObject source(JSONObject acc, JSONObject req) throws Exception {
        String type = need(req, "type");
        if (type.equals("INVENTORY")) return inventory(acc, need(req, "idinventory"));
        if (type.equals("CHECK")) return find(each(acc, "checks"), "idcheck", need(req, "idcheck"), "check");
        if (type.equals("SINGLE")) return acc;
        throw new Refused("Unknown type " + type);
    }

    private JSONObject inventory(JSONObject acc, String id) throws Exception {
        return find(each(acc, "inventories"), "idinventory", id, "inventory");
    }

    /** {sector, area} of an area of the inventory. */
    private JSONObject[] area(JSONObject inv, String idarea) throws Exception {
        for (JSONObject sector : each(inv, "sectors")) {
            JSONObject area = find(each(sector, "areas"), "idarea", idarea, null);
            if (area != null) return new JSONObject[]{sector, area};
        }
        throw new Refused("Unknown area " + idarea + " in inventory " + str(inv, "idinventory"));
    }

    private JSONObject employee(JSONObject acc, String id) throws Exception {
        return find(each(acc, "employees"), "idemployee", id, "employee");
    }

    /** The employee a request names; under employee control it must be one of the account's. */
    private String employee(JSONObject acc, JSONObject what, JSONObject req) throws Exception {
        String id = str(req, "idemployee");
        if (option(what, acc, 4).equals("S")) {
            if (id.isEmpty()) throw new Refused("An employee login is required for " + str(what, "description"));
            employee(acc, id);
        }
        return id;
    }

    private static void function(JSONObject inv, String function) {
        if (!str(inv, "functions").toUpperCase().contains(function)) throw new Refused(function + " is not enabled for inventory " + str(inv, "idinventory"));
    }

    private static JSONObject find(List<JSONObject> list, String key, String id, String what) {
        for (JSONObject o : list) if (str(o, key).equals(id)) return o;
        if (what != null) throw new Refused("Unknown " + what + " " + id);
        return null;
    }

    // ---- replies ----

    static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("status", "OK").put("message", message);
    }

    static JSONObject error(String message) {
        return refusal("", new Refused(message));
    }

    /** ERROR with the message, the field errors, and the (empty) list the app reads even then. */
    private static JSONObject refusal(String endpoint, Refused r) {
        try {
            JSONObject reply = new JSONObject().put("status", "ERROR").put("message", r.getMessage());
            if (r.errors != null) reply.put("errors", r.errors);
            String list = endpoint.equals("checks") || endpoint.equals("inventories") ? endpoint : endpoint.equals("inventory") ? "sectors" : null;
            return list == null ? reply : reply.put(list, new JSONArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject accountReply(JSONObject acc, String message) throws Exception {
        JSONObject reply = ok(message).put("idaccount", acc.getInt("idaccount"));
        for (String field : ACCOUNT_FIELDS) reply.put(field, str(acc, field));
        for (int i = 0; i < 4; i++) reply.put(OPTIONS[i], option(acc, acc, i));
        return reply;
    }

    private static JSONObject options(JSONObject reply, JSONObject what, JSONObject acc) throws Exception {
        for (int i = 0; i < OPTIONS.length; i++) reply.put(OPTIONS[i], option(what, acc, i));
        return reply;
    }

    /** The fields an inventory row and a check row share. */
    private static JSONObject listRow(JSONObject e, JSONObject acc) throws Exception {
        return new JSONObject().put("DESCRIPTION", str(e, "description")).put("DATEINFO", str(e, "dateinfo"))
                .put("IDOPTPALLET", Integer.parseInt(option(e, acc, 1))).put("EMPLOYEECONTROL", option(e, acc, 4))
                .put("QTYITEMS", String.valueOf(each(e, "items").size())).put("ALLOWDATAEDIT", option(e, acc, 3))
                .put("IDOPTLISTMODE", option(e, acc, 2)).put("IDOPTREADCODE", option(e, acc, 0));
    }

    // ---- small helpers ----

    private void bind(String device, String nickname, JSONObject acc) throws Exception {
        devices.put(device, new JSONObject().put("iddevice", device).put("nickname", nickname)
                .put("idaccount", str(acc, "idaccount")).put("lastseen", now()));
    }

    private void log(String endpoint, JSONObject req) {
        if (!received.containsKey(endpoint)) received.put(endpoint, new ArrayList<JSONObject>());
        received.get(endpoint).add(req);
    }

    private static String option(JSONObject what, JSONObject acc, int i) {
        return or(str(what, OPTIONS[i]), or(str(acc, OPTIONS[i]), DEFAULTS[i]));
    }

    private static JSONObject fieldError(JSONObject errors, String field, String message) throws Exception {
        if (!errors.has(field)) errors.put(field, new JSONArray());
        errors.getJSONArray(field).put(message);
        return errors;
    }

    /** The objects of the array under key (none when absent). */
    private static List<JSONObject> each(JSONObject o, String key) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** A value as text, "" when absent or null (ids come as strings or numbers). */
    static String str(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || JSONObject.NULL.equals(v) ? "" : String.valueOf(v).trim();
    }

    private static String need(JSONObject o, String key) {
        String v = str(o, key);
        if (v.isEmpty()) throw new Refused("Missing field: " + key);
        return v;
    }

    private static int number(JSONObject o, String key) {
        try {
            return Integer.parseInt(need(o, key));
        } catch (NumberFormatException e) {
            throw new Refused(key + " is not a whole number");
        }
    }

    private static String or(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    private static BigDecimal or(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    private static String plain(BigDecimal value) {
        return or(value).stripTrailingZeros().toPlainString();
    }

    private static String cell(String text) {
        return text.replaceAll("[;\\r\\n]", " ");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
