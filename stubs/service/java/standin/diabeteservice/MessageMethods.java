// Stand-in for the app's DiabeteService SOAP web service: messages between patients and their doctor or butler, and advice.
package standin.diabeteservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import standin.diabeteservice.Store.Account;
import standin.diabeteservice.Store.Message;

final class MessageMethods extends Methods {

	MessageMethods(Store store) {
		super(store, "getMessageList", "getMessageInfo", "postMessageInfo", "sendMessage", "getHistoryMessageList",
				"postEventPropose");
	}

	@Override
	Map<String, Object> call(String method, Params p) {
		switch (method) {
		case "getMessageList":
			return getMessageList(p);
		case "getMessageInfo":
			return getMessageInfo(p);
		case "postMessageInfo":
			return postMessageInfo(p);
		case "sendMessage":
			return sendMessage(p);
		case "getHistoryMessageList":
			return getHistoryMessageList(p);
		default: // postEventPropose
			return postEventPropose(p);
		}
	}

	/** The newest limit messages the patient received, newest first, and the unread count; none: "0" "查无数据". */
	private Map<String, Object> getMessageList(Params p) {
		Account a = store.patient(p.get("memberId"));
		if (a == null) {
			return fail("用户不存在");
		}
		int limit;
		try {
			limit = Integer.parseInt(p.text("limit").trim());
		} catch (NumberFormatException e) {
			return fail("参数错误");
		}
		List<Message> all = store.sortedMessages();
		Collections.reverse(all);
		List<Object> rows = new ArrayList<Object>();
		for (Message m : all) {
			if (m.receiveId.equals(a.id) && rows.size() < limit) {
				rows.add(messageRow(m));
			}
		}
		String unread = String.valueOf(store.unreadCount(a.id));
		if (rows.isEmpty()) {
			return obj("result", "0", "message", "查无数据", "unReadNum", unread);
		}
		return obj("result", "1", "message", "获取成功", "data", rows, "unReadNum", unread);
	}

	/**
	 * The thread of the message, its first message then the replies, oldest first. The messages in it
	 * addressed to the viewer's role (type 0 patient, 1 doctor, 2 butler) become read.
	 */
	private Map<String, Object> getMessageInfo(Params p) {
		Message m = store.message(p.text("messageId").trim());
		if (m == null) {
			return fail("查无数据");
		}
		Message root = store.root(m);
		List<Object> rows = new ArrayList<Object>();
		for (Message x : store.sortedMessages()) {
			if (x == root || x.parentId.equals(root.id)) {
				if (Store.role(store.account(x.receiveId)).equals(p.text("type").trim())) {
					x.read = true;
				}
				rows.add(messageRow(x));
			}
		}
		return list("获取成功", rows);
	}

	/** A reply from memberId to replyId in the thread of parentId; both must be the thread's two sides. */
	private Map<String, Object> postMessageInfo(Params p) {
		Account sender = store.account(p.get("memberId"));
		Account receiver = store.account(p.get("replyId"));
		Message parent = store.message(p.text("parentId").trim());
		String content = p.text("content").trim();
		if (sender == null || receiver == null || parent == null) {
			return fail("消息不存在");
		}
		if (!Store.role(sender).equals(p.text("type").trim())) {
			return fail("身份不符");
		}
		if (content.length() == 0) {
			return fail("不能发送空消息");
		}
		Message root = store.root(parent);
		if (sender == receiver || !side(root, sender) || !side(root, receiver)) {
			return fail("无权回复该消息");
		}
		store.addMessage(sender.id, receiver.id, "0", content, root, System.currentTimeMillis());
		return ok("回复成功");
	}

	private static boolean side(Message m, Account a) {
		return a.id.equals(m.sendId) || a.id.equals(m.receiveId);
	}

	/**
	 * memberId is a JSON list [{"memberId": id}] (ids quoted or not). type 0: each patient writes to doctorId;
	 * 1 or 2: doctorId (a doctor or butler of the patients' project) writes to each patient.
	 */
	private Map<String, Object> sendMessage(Params p) {
		List<String> ids = memberIds(p.text("memberId"));
		Account staff = store.account(p.get("doctorId"));
		String type = p.text("type").trim();
		String content = p.text("content").trim();
		if (ids == null || ids.isEmpty()) {
			return fail("接收人格式错误");
		}
		if (staff == null || "6".equals(staff.type)) {
			return fail("医生或健康管家不存在");
		}
		if (!type.equals("0") && !type.equals(Store.role(staff))) {
			return fail("身份不符");
		}
		if (content.length() == 0) {
			return fail("内容不能为空");
		}
		List<Account> patients = new ArrayList<Account>();
		for (String id : ids) {
			Account a = store.patient(id);
			if (a == null || !Store.serves(staff, store.project(a.projectId))) {
				return fail("患者不存在或不在您的项目中");
			}
			patients.add(a);
		}
		long now = System.currentTimeMillis();
		for (Account a : patients) {
			if (type.equals("0")) {
				store.addMessage(a.id, staff.id, "0", content, null, now);
			} else {
				store.addMessage(staff.id, a.id, "0", content, null, now);
			}
		}
		return ok("发送成功");
	}

	private static List<String> memberIds(String json) {
		List<String> ids = new ArrayList<String>();
		try {
			for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
				ids.add(e.getAsJsonObject().get("memberId").getAsString());
			}
		} catch (RuntimeException e) {
			return null;
		}
		return ids;
	}

	/** Every message between the patient memberId and doctorId, either way, oldest first. */
	private Map<String, Object> getHistoryMessageList(Params p) {
		String patient = p.text("memberId").trim();
		String staff = p.text("doctorId").trim();
		List<Object> rows = new ArrayList<Object>();
		for (Message m : store.sortedMessages()) {
			if (m.sendId.equals(patient) && m.receiveId.equals(staff) || m.sendId.equals(staff) && m.receiveId.equals(patient)) {
				rows.add(messageRow(m));
			}
		}
		return rows.isEmpty() ? fail("查无数据") : list("获取成功", rows);
	}

	/** Advice on diet (eventType 1), sport (2) or medication (3) from doctorId (type 1 doctor, 2 butler) to the patient. */
	private Map<String, Object> postEventPropose(Params p) {
		Account patient = store.patient(p.get("memberId"));
		Account staff = store.account(p.get("doctorId"));
		String eventType = p.text("eventType").trim();
		String content = p.text("content").trim();
		if (patient == null || staff == null) {
			return fail("用户不存在");
		}
		if (!eventType.matches("[123]")) {
			return fail("建议类别错误");
		}
		if ("6".equals(staff.type) || !Store.role(staff).equals(p.text("type").trim())) {
			return fail("身份不符");
		}
		if (!Store.serves(staff, store.project(patient.projectId))) {
			return fail("患者不在您的项目中");
		}
		if (content.length() == 0) {
			return fail("建议内容不能为空");
		}
		store.addMessage(staff.id, patient.id, eventType, content, null, System.currentTimeMillis());
		return ok("建议已发送");
	}
}
