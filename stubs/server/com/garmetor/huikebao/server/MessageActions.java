/*
 * Registers the message-centre, notice, message-record, reply, file-upload and review actions in
 * the shared action map, all working on the in-memory ServerState. Every action here first calls
 * r.user(), which refuses with code 2 unless the request carries the right token for its user_id.
 * Refusals are thrown as Reply.Fail, and dispatch turns them into the reply envelope. New records
 * go through st.track so that byId can find them, and 1034 and 1031 mark the page they return as
 * read. A bill can be reviewed when it is the user's paid "consume" bill, is not hidden and has no
 * review yet. 1004 averages the three 1–5 scores to one decimal: 5, 4 and 4 give 13/3 = 4.3. It
 * then adds the seed's review_points.
 */
package com.garmetor.huikebao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.garmetor.huikebao.server.ServerState.s;

/** Message centre, notification, message record and review actions of the backend stand-in. */
class MessageActions {

    static void register(Map<String, BackendServer.Action> m, final ServerState st) {
        // 消息中心 → data [{type coupon|system|comment|notice, title, uiUrl, times, content, number (unread)}]
        m.put("1003", r -> {
            User u = r.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("msg_center")) {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                boolean notices = "notice".equals(s(entry, "type"));
                List<JsonObject> items = notices ? u.notices : of(u, s(entry, "type"));
                int unread = 0;
                for (JsonObject item : items) {
                    if (notices ? !u.readNotices.contains(s(item, "id")) : "0".equals(s(item, "read"))) {
                        unread++;
                    }
                }
                JsonObject latest = items.isEmpty() ? null : items.get(0);
                entry.addProperty("uiUrl", st.img("msg_" + s(entry, "type")));
                entry.addProperty("times", s(latest, "createtime"));
                entry.addProperty("content", latest == null ? "暂无消息" : s(latest, "content"));
                entry.addProperty("number", String.valueOf(unread));
                out.add(entry);
            }
            return Reply.ok("", out);
        });
        // 优惠/系统消息 {type coupon|system, pageNo}; the page shown is read
        m.put("1034", r -> Reply.ok("", read(r.page(of(r.user(), r.p("type"))))));
        // 评论回复消息 {type comment, page}
        m.put("1031", r -> Reply.ok("", read(r.page(of(r.user(), r.p("type"))))));
        // 删除消息 {id "5" | "5,8"}
        m.put("1036", r -> {
            User u = r.user();
            for (String id : r.p("id").split(",")) {
                u.msgs.remove(ServerState.own(u.msgs, id.trim(), "消息不存在"));
            }
            return Reply.ok("删除成功", null);
        });
        // 我的通知 {pageNo, pageSize} → data {list, read_id}
        m.put("1018", r -> {
            User u = r.user();
            StringBuilder readIds = new StringBuilder();
            for (JsonObject n : u.notices) {
                if (u.readNotices.contains(s(n, "id"))) {
                    readIds.append(readIds.length() > 0 ? "," : "").append(s(n, "id"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", r.page(u.notices));
            data.addProperty("read_id", readIds.toString());
            return Reply.ok("", data);
        });
        // 通知已读 {notice_id "3" | "3,5" | "--"}
        m.put("1020", r -> {
            User u = r.user();
            for (String id : r.p("notice_id").split(",")) {
                for (JsonObject n : u.notices) {
                    if (s(n, "id").equals(id.trim())) {
                        u.readNotices.add(id.trim());
                    }
                }
            }
            return Reply.ok("", null);
        });
        // 删除通知 {notice_id "3" | "3,5"}
        m.put("1021", r -> {
            User u = r.user();
            for (String id : r.p("notice_id").split(",")) {
                u.notices.remove(ServerState.own(u.notices, id.trim(), "通知不存在"));
            }
            return Reply.ok("删除成功", null);
        });
        // 我的留言 {page}
        m.put("4012", r -> Reply.ok("", r.page(r.user().messageRecords)));
        // 回复 {comment_id, content, type "user", comment_type "comment" from a review}
        m.put("1016", r -> {
            User u = r.user();
            JsonObject target = st.byId.get(r.p("comment_id"));
            if (target == null || !(u.messageRecords.contains(target) || u.comments.contains(target))) {
                throw new Reply.Fail("留言不存在");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("type", r.p("type").isEmpty() ? "user" : r.p("type"));
            reply.addProperty("content", r.need("content", "请输入回复内容"));
            reply.addProperty("createtime", ServerState.now());
            target.getAsJsonArray("reply").add(reply);
            return Reply.ok("回复成功", null);
        });
        // 删除留言 {comment_id}
        m.put("1017", r -> {
            User u = r.user();
            u.messageRecords.remove(ServerState.own(u.messageRecords, r.p("comment_id"), "留言不存在"));
            return Reply.ok("删除成功", null);
        });
        // 上传文件 {file (Base64), suffix "amr" 语音 | "jpg" 图片} → data {url}
        m.put("1019", r -> {
            User u = r.user();
            if (!r.p("suffix").matches("amr|jpg")) {
                throw new Reply.Fail("不支持的文件类型");
            }
            byte[] file;
            try {
                file = Base64.getDecoder().decode(r.need("file", "请选择文件"));
            } catch (IllegalArgumentException e) {
                throw new Reply.Fail("文件已损坏");
            }
            String name = "upload_" + u.id + "_" + st.newId() + "." + r.p("suffix");
            st.uploads.put(name, file);
            JsonObject data = new JsonObject();
            data.addProperty("url", st.host + "/img/" + name);
            return Reply.ok("上传成功", data);
        });
        // 给门店留言 {store_id, content, audio (1019的地址), audioTime (秒)}
        m.put("1024", r -> {
            User u = r.user();
            JsonObject store = st.find("stores", r.p("store_id"), "请选择门店");
            if (r.p("content").isEmpty() && r.p("audio").isEmpty()) {
                throw new Reply.Fail("请输入留言内容");
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", st.newId());
            record.addProperty("store_name", s(store, "name"));
            record.addProperty("nickname", u.nickname);
            record.addProperty("user_img", u.user_img);
            record.addProperty("createtime", ServerState.now());
            record.addProperty("content", r.p("content"));
            record.addProperty("pic_url", "");
            record.addProperty("total_score", "");
            record.addProperty("audio", r.p("audio"));
            record.addProperty("audioTime", String.valueOf(r.p("audio").isEmpty() ? 0 : Req.num(r.p("audioTime"), 0)));
            record.add("reply", new JsonArray());
            record.addProperty("user_id", u.id);
            u.messageRecords.add(0, st.track(record));
            return Reply.ok("留言成功", null);
        });
        // 我的评价 {page, type "0" to review (paid bills) | "1" reviewed}
        m.put("4026", r -> {
            User u = r.user();
            if ("1".equals(r.p("type"))) {
                return Reply.ok("", r.page(u.comments));
            }
            List<JsonObject> pending = new ArrayList<>();
            for (JsonObject b : u.bills) {
                if (reviewable(u, b)) {
                    pending.add(ofBill(b, s(b, "id")));
                }
            }
            return Reply.ok("", r.page(pending));
        });
        // 评价详情 {comment_id}
        m.put("4027", r -> {
            User u = r.user();
            JsonObject c = ServerState.own(u.comments, r.p("comment_id"), "评价不存在");
            c.addProperty("nickname", u.nickname);
            c.addProperty("user_img", u.user_img);
            return Reply.ok("", c);
        });
        // 删除评价或待评价 {id}
        m.put("4028", r -> {
            User u = r.user();
            JsonObject target = st.byId.get(r.p("id"));
            if (target != null && u.comments.remove(target)) {
                return Reply.ok("删除成功", null);
            }
            if (target != null && reviewable(u, target)) {
                u.hiddenBills.add(s(target, "id"));
                return Reply.ok("删除成功", null);
            }
            throw new Reply.Fail("记录不存在");
        });
        // 写评价 {store_id, source_id (a paid bill), flavor, environmental, service (1-5), content, pic_url}
        m.put("1004", r -> {
            User u = r.user();
            JsonObject bill = st.byId.get(r.p("source_id"));
            if (bill == null || !reviewable(u, bill) || !s(bill, "store_id").equals(r.p("store_id"))) {
                throw new Reply.Fail("该消费不能评价");
            }
            int sum = 0;
            JsonObject c = ofBill(bill, st.newId());
            for (String k : new String[]{"flavor", "environmental", "service"}) {
                int score = Req.num(r.p(k), 0);
                if (score < 1 || score > 5) {
                    throw new Reply.Fail("请为每一项打分");
                }
                c.addProperty(k, String.valueOf(score));
                sum += score;
            }
            c.addProperty("total_score", new BigDecimal(sum).divide(new BigDecimal(3), 1, RoundingMode.HALF_UP).toPlainString());
            c.addProperty("content", r.need("content", "请输入评价内容"));
            c.addProperty("pic_url", r.p("pic_url"));
            c.addProperty("source_id", s(bill, "id"));
            c.addProperty("store_name", s(bill, "store_name"));
            c.addProperty("createtime", ServerState.now());
            c.addProperty("nickname", u.nickname);
            c.addProperty("user_img", u.user_img);
            c.add("reply", new JsonArray());
            c.addProperty("user_id", u.id);
            u.comments.add(0, st.track(c));
            st.points(u, st.seed.get("review_points").getAsInt(), "评价", s(bill, "store_name"));
            JsonObject data = new JsonObject();
            data.addProperty("id", s(c, "id"));
            return Reply.ok("评价成功", data);
        });
    }

    /** A paid in-store bill of the user that has no review and was not removed from the list. */
    private static boolean reviewable(User u, JsonObject bill) {
        if (!u.bills.contains(bill) || !"consume".equals(s(bill, "type")) || !"1".equals(s(bill, "state"))
                || u.hiddenBills.contains(s(bill, "id"))) {
            return false;
        }
        for (JsonObject c : u.comments) {
            if (s(c, "source_id").equals(s(bill, "id"))) {
                return false;
            }
        }
        return true;
    }

    /** A row of the review lists (MyComment1InfoBean) for this bill. */
    private static JsonObject ofBill(JsonObject bill, String id) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("store_id", s(bill, "store_id"));
        row.addProperty("storename", s(bill, "store_name"));
        row.addProperty("order_number", s(bill, "order_number"));
        row.addProperty("createtime", s(bill, "createtime"));
        row.addProperty("real_consume_money", s(bill, "real_consume_money"));
        return row;
    }

    private static List<JsonObject> of(User u, String category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject msg : u.msgs) {
            if (category.equals(s(msg, "category"))) {
                out.add(msg);
            }
        }
        return out;
    }

    private static JsonArray read(JsonArray page) {
        for (JsonElement e : page) {
            e.getAsJsonObject().addProperty("read", "1");
        }
        return page;
    }
}
