// Stand-in for the app's DiabeteService SOAP web service: the data it holds in memory, started from seed.json.
package standin.diabeteservice;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

final class Store {

	/** Any login: patient and relative "6", doctor "5", health butler "4". */
	static final class Account {
		String id;
		String name;
		String password;
		String type;
		String displayName;	// doctor and butler names; a patient's name is questionnaire answer 1
		String mobile;
		String hospital;
		String department;	// doctors and butlers
		String projectId;	// patients only
		String parentId;	// relatives only: the patient who registered them
	}

	static final class Project {
		String id;
		String name;
		String inviteCode;
		String description;
		String doctorId;
		String butlerId;
	}

	static final class Question {
		int id;
		String content;
		Integer parent;
	}

	/** A kind of health event the patients record, in the order the day rows list them. */
	static final class EventKind {
		int eventId;
		String eventName;
		String dataType;	// 整数, 小数, 字符串, 无数据
		String unit;	// "unit|remark"
		int category;	// 1 diet, 2 sport, 3 medication, 0 none
		boolean higherBetter;	// exercise: at or above the target is good
		String min;	// lower limit of a single-value kind
		List<Part> attachments;	// parts recorded separately (blood pressure: systolic, diastolic), or null
		transient List<Part> parts;	// the attachments, or one part standing for the kind's own value
	}

	/** One recorded quantity: an attachment, or a single-value kind itself (attachmentId null). */
	static final class Part {
		String attachmentId;
		String attachmentName;
		String min;
		String max;
		transient EventKind kind;
		transient Target target;

		String name() {
			return target != null ? target.eventName : attachmentName;
		}
	}

	/** A target item of the project; projectEventid is what StrInfo names. */
	static final class Target {
		String projectEventid;
		String eventId;
		String attachmentId;
		String eventName;
		String unit;
		String type;	// 1 control, 2 behaviour
		String value;	// the project's default
	}

	/** A patient category of the staff dashboards: a latest reading of eventId with that status, or idleDays without records. */
	static final class Category {
		String categoryId;
		String name;
		int eventId;
		String status;
		int idleDays;
	}

	/** type 1 action advice, 2 health knowledge */
	static final class Article {
		String id;
		String type;
		String title;
		String body;
	}

	/** One value of one part on one day. */
	static final class Record {
		String memberId;
		int eventId;
		String attachmentId;
		String value;
		long day;	// start of the day, millis
		long time;	// epoch seconds given with the value
	}

	/** type is the sender's role: 0 patient, 1 doctor, 2 butler; parentId "" on a thread's first message. */
	static final class Message {
		String id;
		String sendId;
		String receiveId;
		String type;
		String eventType;
		String title;
		String content;
		String parentId;
		String projectId;
		long time;
		boolean read;
	}

	private static final class SeedMessage {
		String sendId;
		String receiveId;
		String eventType;
		String content;
		int daysAgo;
		String at;
		boolean read;
	}

	private static final class Seed {
		String latestVersion;
		List<Account> accounts;
		List<Project> projects;
		List<Question> questions;
		Map<String, Map<String, String>> answers;
		List<EventKind> events;
		List<Target> targets;
		List<Category> categories;
		List<Article> articles;
		Map<String, Map<String, String>> patientTargets;
		Map<String, Map<String, String>> proposals;
		/** memberId -> days ago -> attachmentId or eventId -> value */
		Map<String, Map<String, Map<String, String>>> records;
		List<SeedMessage> messages;
	}

	static final String[] ADVICE_TITLES = {"", "饮食建议", "运动建议", "用药建议", "目标建议"};
	static final String[] ROLE_TITLES = {"患者留言", "医生留言", "健康管家留言"};

	/** Oldest first, then by id. */
	static final Comparator<Message> BY_TIME = new Comparator<Message>() {
		@Override
		public int compare(Message a, Message b) {
			return a.time != b.time ? (a.time < b.time ? -1 : 1) : Integer.parseInt(a.id) - Integer.parseInt(b.id);
		}
	};

	final String baseUrl;
	String latestVersion;
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, Project> projects = new LinkedHashMap<String, Project>();
	final List<Question> questions;
	/** memberId -> questionId -> answer */
	final Map<String, Map<Integer, String>> answers = new HashMap<String, Map<Integer, String>>();
	/** mobile -> code not used yet */
	final Map<String, String> pendingCodes = new HashMap<String, String>();
	/** mobile -> code last issued */
	final Map<String, String> lastCodes = new HashMap<String, String>();
	/** memberId -> avatar bytes */
	final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	/** memberId -> params of its last postDeviceToken */
	final Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>();
	final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	final List<EventKind> events;
	final List<Target> targets;
	final List<Category> categories;
	final List<Article> articles;
	/** memberId -> projectEventid -> the patient's own target */
	final Map<String, Map<String, String>> targetValues = new HashMap<String, Map<String, String>>();
	/** memberId -> projectEventid -> the doctor's proposal */
	final Map<String, Map<String, String>> proposals = new HashMap<String, Map<String, String>>();
	final List<Record> records = new ArrayList<Record>();
	final List<Message> messages = new ArrayList<Message>();
	private final SecureRandom random = new SecureRandom();
	private int lastId;
	private int lastMessageId;

	private Store(Seed seed, String baseUrl) {
		this.baseUrl = baseUrl;
		latestVersion = seed.latestVersion;
		for (Account a : seed.accounts) {
			accounts.put(a.id, a);
			lastId = Math.max(lastId, Integer.parseInt(a.id));
		}
		for (Project p : seed.projects) {
			projects.put(p.id, p);
		}
		questions = seed.questions;
		for (Map.Entry<String, Map<String, String>> e : seed.answers.entrySet()) {
			for (Map.Entry<String, String> a : e.getValue().entrySet()) {
				answersOf(e.getKey()).put(Integer.valueOf(a.getKey()), a.getValue());
			}
		}
		events = seed.events;
		targets = seed.targets;
		categories = seed.categories;
		articles = seed.articles;
		for (EventKind k : events) {
			if (k.attachments == null) {
				Part part = new Part();
				part.attachmentName = k.eventName;
				part.min = k.min;
				k.parts = Collections.singletonList(part);
			} else {
				k.parts = k.attachments;
			}
			for (Part part : k.parts) {
				part.kind = k;
				for (Target t : targets) {
					if (t.eventId.equals(String.valueOf(k.eventId)) && same(t.attachmentId, part.attachmentId)) {
						part.target = t;
					}
				}
			}
		}
		for (Map.Entry<String, Map<String, String>> e : seed.patientTargets.entrySet()) {
			targetsOf(e.getKey()).putAll(e.getValue());
		}
		for (Map.Entry<String, Map<String, String>> e : seed.proposals.entrySet()) {
			proposalsOf(e.getKey()).putAll(e.getValue());
		}
		long today = dayStart(System.currentTimeMillis());
		for (Map.Entry<String, Map<String, Map<String, String>>> m : seed.records.entrySet()) {
			for (Map.Entry<String, Map<String, String>> d : m.getValue().entrySet()) {
				long day = daysBefore(today, Integer.parseInt(d.getKey()));
				for (Map.Entry<String, String> v : d.getValue().entrySet()) {
					Part part = part(v.getKey());
					putRecord(m.getKey(), part.kind.eventId, part.attachmentId, day / 1000 + 8 * 3600, v.getValue());
				}
			}
		}
		for (SeedMessage sm : seed.messages) {
			String[] at = sm.at.split(":");
			long time = daysBefore(today, sm.daysAgo) + (Integer.parseInt(at[0]) * 60 + Integer.parseInt(at[1])) * 60000L;
			addMessage(sm.sendId, sm.receiveId, sm.eventType, sm.content, null, time).read = sm.read;
		}
	}

	static Store load(InputStream in, String baseUrl) {
		Seed seed = new Gson().fromJson(new InputStreamReader(in, Charset.forName("UTF-8")), Seed.class);
		return new Store(seed, baseUrl);
	}

	Account account(String id) {
		return id == null ? null : accounts.get(id);
	}

	/** The account with that id and, when type is given, that login type. */
	Account account(String id, String type) {
		Account a = account(id);
		return a == null || (type != null && type.length() > 0 && !type.equals(a.type)) ? null : a;
	}

	Account patient(String id) {
		return account(id, "6");
	}

	Account accountByName(String name) {
		for (Account a : accounts.values()) {
			if (a.name.equals(name)) {
				return a;
			}
		}
		return null;
	}

	Account addAccount(String name, String password, String type, String mobile) {
		Account a = new Account();
		a.id = String.valueOf(++lastId);
		a.name = name;
		a.password = password;
		a.type = type;
		a.mobile = mobile;
		accounts.put(a.id, a);
		return a;
	}

	List<Account> relativesOf(String id) {
		List<Account> list = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if (id.equals(a.parentId)) {
				list.add(a);
			}
		}
		return list;
	}

	Project project(String id) {
		return id == null ? null : projects.get(id);
	}

	Project projectByInvite(String code) {
		for (Project p : projects.values()) {
			if (p.inviteCode.equals(code)) {
				return p;
			}
		}
		return null;
	}

	/** A fresh 4 to 6 digit code for the number. */
	String issueCode(String mobile) {
		int digits = 4 + random.nextInt(3);
		int low = (int) Math.pow(10, digits - 1);
		String code = String.valueOf(low + random.nextInt(low * 9));
		pendingCodes.put(mobile, code);
		lastCodes.put(mobile, code);
		return code;
	}

	/** True, and the code is used up, when it is the one issued to the number. */
	boolean takeCode(String mobile, String code) {
		if (code.length() == 0 || !code.equals(pendingCodes.get(mobile))) {
			return false;
		}
		pendingCodes.remove(mobile);
		return true;
	}

	Map<Integer, String> answersOf(String memberId) {
		Map<Integer, String> m = answers.get(memberId);
		if (m == null) {
			m = new HashMap<Integer, String>();
			answers.put(memberId, m);
		}
		return m;
	}

	/** Unread messages the member received. */
	int unreadCount(String memberId) {
		int n = 0;
		for (Message m : messages) {
			if (m.receiveId.equals(memberId) && !m.read) {
				n++;
			}
		}
		return n;
	}

	/** Message role of an account: "0" patient, "1" doctor, "2" butler. */
	static String role(Account a) {
		return "5".equals(a.type) ? "1" : "4".equals(a.type) ? "2" : "0";
	}

	/** A doctor's or butler's name, or a patient's name from questionnaire answer 1. */
	String displayName(Account a) {
		return "6".equals(a.type) ? Methods.orEmpty(answersOf(a.id).get(1)) : Methods.orEmpty(a.displayName);
	}

	/** True when the account is the project's doctor or butler. */
	static boolean serves(Account staff, Project p) {
		return p != null && (staff.id.equals(p.doctorId) || staff.id.equals(p.butlerId));
	}

	List<Account> patientsOf(String projectId) {
		List<Account> list = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if ("6".equals(a.type) && projectId.equals(a.projectId)) {
				list.add(a);
			}
		}
		return list;
	}

	EventKind event(String eventId) {
		for (EventKind k : events) {
			if (String.valueOf(k.eventId).equals(eventId)) {
				return k;
			}
		}
		return null;
	}

	/** The part with that attachment id, else the single part of the kind with that event id. */
	Part part(String id) {
		for (EventKind k : events) {
			for (Part part : k.parts) {
				if (id.equals(part.attachmentId)) {
					return part;
				}
			}
		}
		EventKind k = event(id);
		return k == null || k.attachments != null ? null : k.parts.get(0);
	}

	Target target(String projectEventid) {
		for (Target t : targets) {
			if (t.projectEventid.equals(projectEventid)) {
				return t;
			}
		}
		return null;
	}

	Map<String, String> targetsOf(String memberId) {
		Map<String, String> m = targetValues.get(memberId);
		if (m == null) {
			m = new HashMap<String, String>();
			targetValues.put(memberId, m);
		}
		return m;
	}

	Map<String, String> proposalsOf(String memberId) {
		Map<String, String> m = proposals.get(memberId);
		if (m == null) {
			m = new HashMap<String, String>();
			proposals.put(memberId, m);
		}
		return m;
	}

	/** The patient's own target of that item, else the project's; "" for none. */
	String targetValue(String memberId, Target t) {
		if (t == null) {
			return "";
		}
		String v = targetsOf(memberId).get(t.projectEventid);
		return v == null ? t.value : v;
	}

	/** Stores the value of the day of time (epoch seconds); "" removes it. */
	void putRecord(String memberId, int eventId, String attachmentId, long time, String value) {
		long day = dayStart(time * 1000);
		Record r = record(memberId, eventId, attachmentId, day);
		if (r != null) {
			records.remove(r);
		}
		if (value.length() > 0) {
			r = new Record();
			r.memberId = memberId;
			r.eventId = eventId;
			r.attachmentId = attachmentId;
			r.value = value;
			r.day = day;
			r.time = time;
			records.add(r);
		}
	}

	Record record(String memberId, int eventId, String attachmentId, long day) {
		for (Record r : records) {
			if (r.memberId.equals(memberId) && r.eventId == eventId && same(r.attachmentId, attachmentId) && r.day == day) {
				return r;
			}
		}
		return null;
	}

	/** The member's records of the part, oldest day first. */
	List<Record> recordsOf(String memberId, Part part) {
		List<Record> list = new ArrayList<Record>();
		for (Record r : records) {
			if (r.memberId.equals(memberId) && r.eventId == part.kind.eventId && same(r.attachmentId, part.attachmentId)) {
				list.add(r);
			}
		}
		Collections.sort(list, new Comparator<Record>() {
			@Override
			public int compare(Record a, Record b) {
				return a.day < b.day ? -1 : a.day > b.day ? 1 : 0;
			}
		});
		return list;
	}

	Record latest(String memberId, Part part) {
		List<Record> list = recordsOf(memberId, part);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/**
	 * A value against the patient's target and the part's lower limit: "r偏高", "r偏低" or "g达标";
	 * "g已完成" for a no-data mark, "g已记录" when there is nothing to compare with.
	 */
	String status(String memberId, Part part, String value) {
		if ("无数据".equals(part.kind.dataType)) {
			return "g已完成";
		}
		Double v = number(value);
		Double target = number(targetValue(memberId, part.target));
		Double min = number(part.min);
		if (v == null || (target == null && min == null)) {
			return "g已记录";
		}
		if (part.kind.higherBetter) {
			return target != null && v < target ? "r偏低" : "g达标";
		}
		if (target != null && v > target) {
			return "r偏高";
		}
		return min != null && v < min ? "r偏低" : "g达标";
	}

	static Double number(String s) {
		return s != null && s.matches("\\d+(\\.\\d+)?") ? Double.valueOf(s) : null;
	}

	/** A message with its title and project; a reply joins the thread of parent. */
	Message addMessage(String sendId, String receiveId, String eventType, String content, Message parent, long time) {
		Account sender = account(sendId);
		Account patient = "6".equals(sender.type) ? sender : account(receiveId);
		Message m = new Message();
		m.id = String.valueOf(++lastMessageId);
		m.sendId = sendId;
		m.receiveId = receiveId;
		m.type = role(sender);
		m.eventType = eventType;
		m.title = parent != null ? "回复：" + parent.title
				: !"0".equals(eventType) ? ADVICE_TITLES[Integer.parseInt(eventType)] : ROLE_TITLES[Integer.parseInt(m.type)];
		m.content = content;
		m.parentId = parent == null ? "" : parent.id;
		m.projectId = Methods.orEmpty(patient.projectId);
		m.time = time;
		messages.add(m);
		return m;
	}

	Message message(String id) {
		for (Message m : messages) {
			if (m.id.equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** The first message of the thread the message is in. */
	Message root(Message m) {
		return m.parentId.length() == 0 ? m : message(m.parentId);
	}

	/** All messages, oldest first. */
	List<Message> sortedMessages() {
		List<Message> list = new ArrayList<Message>(messages);
		Collections.sort(list, BY_TIME);
		return list;
	}

	static long dayStart(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static long daysBefore(long day, int n) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(day);
		c.add(Calendar.DAY_OF_MONTH, -n);
		return c.getTimeInMillis();
	}

	/** "yyyy/M/d H:mm:ss", as the app reads message and day times. */
	static String dateTime(long millis) {
		return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date(millis));
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy/M/d").format(new Date(millis));
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	String photoUrl(String memberId) {
		return photos.containsKey(memberId) ? baseUrl + "head/" + memberId + ".png" : "";
	}

	String projectUrl(String projectId) {
		return baseUrl + "project/" + projectId + ".html";
	}

	String trendUrl(String memberId) {
		return baseUrl + "trend/" + memberId + ".html";
	}

	String reportUrl(String memberId) {
		return baseUrl + "report/" + memberId + ".html";
	}

	String articleUrl(String id) {
		return baseUrl + "article/" + id + ".html";
	}

	String packageUrl() {
		return baseUrl + "app/healthmanager_" + latestVersion + ".apk";
	}
}
