package com.garmetor.huikebao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

/** One request's form fields, and the user whose token it carries (null without a valid one). */
class Req {
    final Map<String, String> form;
    final User user;

    Req(Map<String, String> form, ServerState state) {
        this.form = form;
        User u = state.users.get(String.valueOf(form.get("user_id")));
        String token = form.get("token");
        this.user = u != null && token != null && token.equals(u.token) ? u : null;
    }

    /** The field, or "" when it is not sent. */
    String p(String key) {
        String v = form.get(key);
        return v == null ? "" : v.trim();
    }

    /** The field, which must be sent and not empty. */
    String need(String key, String reason) {
        String v = p(key);
        if (v.isEmpty()) {
            throw new Reply.Fail(reason);
        }
        return v;
    }

    /** The logged-in user; a request without a token is answered as not logged in. */
    User user() {
        if (user == null) {
            throw new Reply.Fail(2, "请先登录");
        }
        return user;
    }

    /** The page of the list that pageNo (or page) and pageSize (default 10) ask for. */
    JsonArray page(List<? extends JsonElement> list) {
        int no = Math.max(1, num(p("pageNo").isEmpty() ? p("page") : p("pageNo"), 1));
        int size = Math.max(1, num(p("pageSize"), 10));
        JsonArray out = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(list.size(), no * size); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
