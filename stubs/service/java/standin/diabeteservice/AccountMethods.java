// Stand-in for the app's DiabeteService SOAP web service: login, registration, codes, password, phone and avatar.
package standin.diabeteservice;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.diabeteservice.Store.Account;
import standin.diabeteservice.Store.Project;

final class AccountMethods extends Methods {

	AccountMethods(Store store) {
		super(store, "login", "postDeviceToken", "getMobileCode", "patientRegister", "kimPatientRegister",
				"getKimList", "updateMemberPassword", "updateMemberTelphone", "PostHeadImage", "getHeadImage");
	}

	@Override
	Map<String, Object> call(String method, Params p) {
		switch (method) {
		case "login":
			return login(p);
		case "postDeviceToken":
			return postDeviceToken(p);
		case "getMobileCode":
			return getMobileCode(p);
		case "patientRegister":
			return patientRegister(p);
		case "kimPatientRegister":
			return kimPatientRegister(p);
		case "getKimList":
			return getKimList(p);
		case "updateMemberPassword":
			return updateMemberPassword(p);
		case "updateMemberTelphone":
			return updateMemberTelphone(p);
		case "PostHeadImage":
			return postHeadImage(p);
		default: // getHeadImage
			return getHeadImage(p);
		}
	}

	private Map<String, Object> login(Params p) {
		Account a = store.accountByName(p.text("name"));
		if (a == null || !a.password.equals(p.text("password"))) {
			return fail("用户名或密码错误");
		}
		return obj("result", "1", "message", "登录成功", "accountId", a.id, "type", a.type);
	}

	private Map<String, Object> postDeviceToken(Params p) {
		if (store.account(p.get("memberId")) == null) {
			return fail("用户不存在");
		}
		store.devices.put(p.get("memberId"), new LinkedHashMap<String, String>(p.all()));
		return ok("提交成功");
	}

	/** The code goes out on System.out, the stand-in for the SMS gateway. */
	private Map<String, Object> getMobileCode(Params p) {
		String mobile = p.text("mobile");
		if (!mobile.matches("\\d{11}")) {
			return fail("手机号码不正确");
		}
		String code = store.issueCode(mobile);
		System.out.println("[DiabeteService stand-in SMS] " + mobile + ": 您的验证码是 " + code);
		return ok("验证码已发送");
	}

	private Map<String, Object> patientRegister(Params p) {
		String name = p.text("name");
		String mobile = p.text("mobile");
		if (name.length() == 0 || p.text("password").length() == 0) {
			return fail("用户名和密码不能为空");
		}
		if (store.accountByName(name) != null) {
			return fail("用户名已存在");
		}
		Project project = store.projectByInvite(p.text("projectCode"));
		if (project == null) {
			return fail("邀请码无效");
		}
		if (!store.takeCode(mobile, p.text("mobileCode"))) {
			return fail("验证码错误");
		}
		Account a = store.addAccount(name, p.text("password"), "6", mobile);
		a.projectId = project.id;
		return obj("result", "1", "message", "注册成功", "memberid", a.id);
	}

	/** A relative is a patient login tied to the patient who registered it, in the same project. */
	private Map<String, Object> kimPatientRegister(Params p) {
		String name = p.text("name");
		String mobile = p.text("mobile");
		Account parent = store.patient(p.get("parentId"));
		if (parent == null) {
			return fail("用户不存在");
		}
		if (name.length() == 0 || p.text("password").length() == 0) {
			return fail("用户名和密码不能为空");
		}
		if (store.accountByName(name) != null) {
			return fail("用户名已存在");
		}
		if (!store.takeCode(mobile, p.text("mobileCode"))) {
			return fail("验证码错误");
		}
		Account a = store.addAccount(name, p.text("password"), "6", mobile);
		a.parentId = parent.id;
		a.projectId = parent.projectId;
		return ok("注册成功");
	}

	private Map<String, Object> getKimList(Params p) {
		List<Object> rows = new ArrayList<Object>();
		for (Account a : store.relativesOf(p.text("memberid"))) {
			rows.add(obj("name", a.name));
		}
		return rows.isEmpty() ? fail("无亲属账号") : list("获取成功", rows);
	}

	private Map<String, Object> updateMemberPassword(Params p) {
		Account a = store.account(p.get("memberId"), p.get("type"));
		if (a == null) {
			return fail("用户不存在");
		}
		if (!a.password.equals(p.text("oldpassword"))) {
			return fail("原密码错误");
		}
		if (p.text("password").length() == 0) {
			return fail("新密码不能为空");
		}
		a.password = p.text("password");
		return ok("密码修改成功");
	}

	private Map<String, Object> updateMemberTelphone(Params p) {
		Account a = store.account(p.get("memberId"), p.get("type"));
		String mobile = p.text("mobile");
		if (a == null) {
			return fail("用户不存在");
		}
		if (!store.takeCode(mobile, p.text("code"))) {
			return fail("验证码错误");
		}
		a.mobile = mobile;
		return ok("手机号码修改成功");
	}

	/** The photo arrives as Base64 text with line breaks. */
	private Map<String, Object> postHeadImage(Params p) {
		Account a = store.account(p.get("memberId"), p.get("type"));
		if (a == null) {
			return fail("用户不存在");
		}
		if (p.text("photo").trim().length() == 0) {
			return fail("头像数据为空");
		}
		try {
			store.photos.put(a.id, Base64.getMimeDecoder().decode(p.text("photo")));
		} catch (IllegalArgumentException e) {
			return fail("头像数据格式错误");
		}
		return ok("头像修改成功");
	}

	private Map<String, Object> getHeadImage(Params p) {
		Account a = store.account(p.get("memberId"), p.get("type"));
		if (a == null || !store.photos.containsKey(a.id)) {
			return fail("暂无头像");
		}
		return obj("result", "1", "message", "获取成功", "url", store.photoUrl(a.id));
	}
}
