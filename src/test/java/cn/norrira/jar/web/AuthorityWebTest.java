/*
 * Drives the authority administration screens over HTTP as the super user, then checks both the
 * rows they leave in the database and what the security filter lets through. Each test starts from
 * empty authority tables. It builds a group, object and item tree with tree(), then adds URLs,
 * roles and user roles on top of it. After bindings or role assignments change, the tests call
 * reInit before checking the filter, because the filter is expected to act on the reloaded
 * settings. The authority bean stored in each user's session is finally read back through
 * AuthoritySession to check item identifiers by path.
 */
package cn.norrira.jar.web;

import static org.junit.Assert.*;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import cn.norrira.jar.authority.AuthorityEnviroment;
import cn.norrira.jar.authority.AuthoritySession;
import cn.norrira.jar.authority.hibernate.pojo.TAuthGroup;
import cn.norrira.jar.authority.hibernate.pojo.TAuthItem;
import cn.norrira.jar.authority.hibernate.pojo.TAuthObject;
import cn.norrira.jar.authority.hibernate.pojo.TAuthRole;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUrl;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUser;
import cn.norrira.jar.authority.hibernate.pojo.TAuthUserRole;
import cn.norrira.jar.dao.Db;
import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.file.FileProcessor;

/** 权限：管理员维护权限树、URL、角色和用户的角色，过滤器按所设的执行 */
public class AuthorityWebTest {

	/**
	 * DAO bean used to read back and count rows that the HTTP actions wrote.
	 */
	private IBaseDao dao;
	/**
	 * Browser logged on as the super user, renewed before each test.
	 */
	private WebApp.Browser admin;

	/**
	 * Encodes form and query values as UTF-8, so Chinese names and the '?' and '=' inside action
	 * URLs reach the server intact.
	 */
	private String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/**
	 * Returns the single entity matching an HQL query with positional '?' parameters.
	 */
	private Object one(String hql, Object... values) throws Exception {
		return dao.myGet(null, hql, values);
	}

	@Before
	public void clean() throws Exception {
		dao = (IBaseDao) Db.bean("baseDao");
		// Link tables are emptied before the tables they join, and items before objects before
		// groups, so children are removed ahead of their parents.
		for (String e : new String[] { "TAuthItemUrl", "TAuthRoleItem", "TAuthUserRole", "TAuthUrl", "TAuthRole", "TAuthItem", "TAuthObject", "TAuthGroup" })
			dao.myExecute(null, "delete from " + e, null);
		// Logs on through the captcha flow as the configured super user, who is expected to pass
		// every authority check.
		admin = WebAppTest.logon(AuthorityEnviroment.SUPER_USER_NET_ID);
	}

	/** 建一个组g1、其下对象o1、对象下操作项i1 */
	private TAuthItem tree() throws Exception {
		// "N_1-root" names a new node hanging from the root; the repeated newNames, newDescs and
		// newIdens values line up with newIds by position.
		assertTrue(admin.post("/authority.do?method=doAdd", "newIds=N_1-root&newNames=" + enc("组一") + "&newDescs=d&newIdens=g1")
				.contains("增加权限操作成功"));
		TAuthGroup g = (TAuthGroup) one("from TAuthGroup as a where a.identifier=?", "g1");
		// Two new nodes are added in one post, and the second hangs from the first. With a group
		// id of 7, the ids sent are "N_2-G_7" and "N_3-N_2-G_7", so a new node can point at
		// another new node in the same request.
		admin.post("/authority.do?method=doAdd", "newIds=N_2-G_" + g.getId() + "&newNames=o&newDescs=d&newIdens=o1"
				+ "&newIds=N_3-N_2-G_" + g.getId() + "&newNames=" + enc("查看") + "&newDescs=d&newIdens=i1");
		return (TAuthItem) one("from TAuthItem as a where a.identifier=?", "i1");
	}

	@Test
	public void treeNodesAndReInit() throws Exception {
		TAuthItem item = tree();
		assertNotNull(item.getObjectId());
		// Opening the add page is expected to rewrite the tree XML file that is read on the next
		// line.
		admin.get("/authority.do?method=add");
		String xml = new FileProcessor().read(AuthorityEnviroment.TREE_FOR_AUTH, "UTF-8");
		assertTrue(xml, xml.contains("组一") && xml.contains("查看"));

		// 修改保持原来的id
		assertTrue(admin.post("/authority.do?method=doModify", "newIds=I_" + item.getId() + "&newNames=" + enc("查看二")
				+ "&newDescs=d&newIdens=i1&newFathers=" + item.getObjectId()).contains("修改权限操作成功"));
		// The item is reread by its old id, which proves the rename changed the row in place.
		assertEquals("查看二", ((TAuthItem) dao.myGet(null, TAuthItem.class, item.getId())).getItemName());
		// Opening the modify page also rewrites the tree file, so the new name should appear in
		// it.
		admin.get("/authority.do?method=modify");
		assertTrue(new FileProcessor().read(AuthorityEnviroment.TREE_FOR_AUTH, "UTF-8").contains("查看二"));

		assertTrue(admin.get("/authority.do?method=display").contains("Authentication Service"));
		assertTrue(admin.get("/authority.do?method=reInit").contains("重新加载权限参数成功"));
		assertTrue(admin.get("/authority.do?method=doDelete&ids=I_" + item.getId()).contains("删除权限操作成功"));
		assertNull(dao.myGet(null, TAuthItem.class, item.getId()));
		// "bad" lacks the prefixed node format, so the action is expected to answer with a
		// parameter error instead of adding anything.
		assertTrue(admin.post("/authority.do?method=doAdd", "newIds=bad").contains("参数提交错误"));
	}

	@Test
	public void urlsBindScanAndAssociations() throws Exception {
		TAuthItem item = tree();
		// The action URL contains '?' and '=', so it is encoded to arrive as one parameter value.
		assertTrue(admin.post("/tAuthUrl.do?method=doAdd", "actionUrl=" + enc("/tUser.do?method=list") + "&urlType=1").contains("url添加成功"));
		TAuthUrl url = (TAuthUrl) one("from TAuthUrl as a where a.actionUrl=?", "/tUser.do?method=list");
		assertTrue(admin.get("/tAuthUrl.do?method=list").contains("actionUrl=/tUser.do?method=list"));
		// list2 is expected to return only the matching URL text for the typed prefix, with
		// nothing else but surrounding whitespace.
		assertEquals("/tUser.do?method=list", admin.get("/tAuthUrl.do?method=list2&input=" + enc("/tUser")).trim());
		// The URL and its type both change here; the bind below must therefore use the new text
		// "dispense".
		admin.post("/tAuthUrl.do?method=doModify", "id=" + url.getId() + "&actionUrl=" + enc("/tUser.do?method=dispense") + "&urlType=2");
		assertEquals("2", ((TAuthUrl) dao.myGet(null, TAuthUrl.class, url.getId())).getUrlType());

		// Binding looks up the URL by its text, not its id, and answers with a bare "SUCCESS".
		assertEquals("SUCCESS", admin.get("/tAuthUrl.do?method=doBind&itemId=I_" + item.getId() + "&input=" + enc("/tUser.do?method=dispense")));
		assertTrue(admin.get("/tAuthUrl.do?method=displayAssociation&id=" + url.getId()).contains("idsStr=\nI_" + item.getId()));
		assertEquals("SUCCESS", admin.get("/tAuthUrl.do?method=doUnBind&itemId=I_" + item.getId() + "&urlId=" + url.getId()));
		assertFalse(admin.get("/tAuthUrl.do?method=displayAssociation&id=" + url.getId()).contains("I_" + item.getId()));
		assertTrue(admin.get("/tAuthUrl.do?method=displayAssociation&id=999999").contains("没有ID为999999的url"));

		// 扫描应用的动作，只勾选其中一个保存
		String page = admin.get("/tAuthUrl.do?method=reflect");
		assertTrue(page, page.contains("/tRole.do?method=list"));
		List forSave = (List) WebApp.session(admin).getAttribute("auto_reflect_forSave");
		assertTrue(forSave.size() > 1);
		TAuthUrl first = (TAuthUrl) forSave.get(0);
		// Only the first candidate's id is sent, so only that one should be stored.
		assertTrue(admin.get("/tAuthUrl.do?method=doReflect&idsForSave=" + first.getId()).contains("Url反射修改成功"));
		assertEquals(1, dao.myCount(null, "select count(*) from TAuthUrl as a where a.urlType='1'", null));
		// Saving the scanned URL must not duplicate an existing row with the same action URL.
		assertEquals(1, dao.myCount(null, "select count(*) from TAuthUrl as a where a.actionUrl=?", new Object[] { first.getActionUrl() }));

		assertTrue(admin.get("/tAuthUrl.do?method=doDelete&ids=" + url.getId()).contains("url删除成功"));
		assertNull(dao.myGet(null, TAuthUrl.class, url.getId()));
	}

	@Test
	public void rolesDefaultsUsersAndTheFilter() throws Exception {
		TAuthItem item = tree();
		assertTrue(admin.post("/tRole.do?method=doAdd", "roleName=r1&roleDesc=d&roleType=1&ids=I_" + item.getId()).contains("创建成功"));
		TAuthRole role = (TAuthRole) one("from TAuthRole as a where a.roleName=?", "r1");
		// Reusing the name r1 is rejected even with a different item list.
		assertTrue(admin.post("/tRole.do?method=doAdd", "roleName=r1&roleDesc=d&roleType=1&ids=").contains("此名称已存在"));
		assertTrue(admin.get("/tRole.do?method=list").contains("r1"));
		// The modify page marks the items the role holds by their "I_" ids.
		assertTrue(admin.get("/tRole.do?method=modify&id=" + role.getId()).contains("I_" + item.getId()));

		// 修改类型并去掉全部操作项
		assertTrue(admin.post("/tRole.do?method=doModify", "id=" + role.getId() + "&roleName=r1&roleDesc=d2&roleType=2&ids=").contains("角色修改成功"));
		assertEquals("2", ((TAuthRole) dao.myGet(null, TAuthRole.class, role.getId())).getRoleType());
		// An empty ids value removes every role-item link of the role.
		assertEquals(0, dao.myCount(null, "select count(*) from TAuthRoleItem as a where a.roleId=?", new Object[] { role.getId() }));
		admin.post("/tRole.do?method=doModify", "id=" + role.getId() + "&roleName=r1&roleDesc=d2&roleType=2&ids=I_" + item.getId());
		// Re-adding the item restores exactly one link, queried here through the item association.
		assertEquals(1, dao.myList(null, "from TAuthRoleItem as a where a.tauthItem.id = ?", new Object[] { item.getId() }).size());

		// 用户及其角色
		WebAppTest.user("u1");
		TAuthUser u1 = (TAuthUser) one("from TAuthUser as a where a.userNetId=?", "u1");
		assertTrue(admin.get("/tUser.do?method=dispense&userNetId=u1").contains("listUnHold"));
		// doDispense sets the user's roles from roleIds.
		assertTrue(admin.get("/tUser.do?method=doDispense&id=" + u1.getId() + "&roleIds=" + role.getId()).contains("角色分配成功"));
		assertTrue(admin.get("/tUser.do?method=list").contains("u1"));
		// The association page reports how many users hold the role, here only u1.
		assertTrue(admin.get("/tRole.do?method=displayAssociation&id=" + role.getId()).contains("resultNum=\n1"));
		assertTrue(admin.get("/tRoleDefault.do?method=set").contains("auth-defaulvalue-register"));
		assertTrue(admin.post("/tRoleDefault.do?method=doSet", "selectedDefaultValue=auth-defaulvalue-register&roleIds=" + role.getId()).contains("配置默认的角色成功"));
		// The role set as default for registration is expected to show under listHolding.
		assertTrue(admin.get("/tRoleDefault.do?method=set&selectedDefaultValue=auth-defaulvalue-register").contains("listHolding=\n<div class=\"row\">{createTime"));

		// 只有u1的角色有i1，i1绑定/tUser.do?method=list
		admin.post("/tAuthUrl.do?method=doAdd", "actionUrl=" + enc("/tUser.do?method=list") + "&urlType=2");
		assertEquals("SUCCESS", admin.get("/tAuthUrl.do?method=doBind&itemId=I_" + item.getId() + "&input=" + enc("/tUser.do?method=list")));
		admin.get("/authority.do?method=reInit");
		// u1 logs on after the reload, so its session is built with role r1.
		WebApp.Browser b1 = WebAppTest.logon("u1");
		b1.get("/tUser.do?method=list");
		assertEquals(200, b1.status);
		// 去掉u1的角色，重新加载后不再保留旧的角色
		admin.get("/tUser.do?method=doDispense&id=" + u1.getId() + "&roleIds=");
		admin.get("/authority.do?method=reInit");
		// The same browser, and so the same session, is now refused, which shows a reload replaces
		// the roles held by sessions that already exist.
		b1.get("/tUser.do?method=list");
		assertTrue(b1.location, b1.location.endsWith("/auth/AuthFail.jsp"));
		// The role is given back so that b1's session bean carries i1 for the AuthoritySession
		// checks further down.
		admin.get("/tUser.do?method=doDispense&id=" + u1.getId() + "&roleIds=" + role.getId());
		admin.get("/authority.do?method=reInit");
		// u2 is created with no role, so the controlled URL must send it to the failure page.
		WebApp.Browser b2 = WebAppTest.logon("u2");
		b2.get("/tUser.do?method=list");
		assertTrue(b2.location, b2.location.endsWith("/auth/AuthFail.jsp"));
		// 返回的页面也要经过权限检查
		b2.get("/common.do?method=goback&specialUri=" + enc("/tUser.do?method=list"));
		// goback is expected to redirect to the decoded target itself rather than to the failure
		// page.
		assertTrue(b2.location, b2.location.endsWith("/tUser.do?method=list"));
		// 没有受控的URL，超级管理员，没有登录
		b2.get("/tags.jsp");
		// tags.jsp is bound to no item, so a user without roles still gets it.
		assertEquals(200, b2.status);
		admin.get("/tUser.do?method=list");
		assertEquals(200, admin.status);
		WebApp.Browser anon = new WebApp.Browser();
		anon.get("/tUser.do?method=list");
		// Without a session the login gate redirects before any authority check.
		assertEquals(302, anon.status);

		// 页面用的权限对象
		MockHttpServletRequest req = new MockHttpServletRequest();
		// setNewRoot puts a session's authority bean on the request; value() then resolves a
		// group.object.item identifier path against it.
		AuthoritySession.setNewRoot(req, (org.apache.commons.beanutils.DynaBean) WebApp.session(b1).getAttribute(AuthorityEnviroment.AUTH_BEAN_SESSION_KEY));
		assertTrue(AuthoritySession.value(req, "g1.o1.i1"));
		AuthoritySession.setNewRoot(req, (org.apache.commons.beanutils.DynaBean) WebApp.session(b2).getAttribute(AuthorityEnviroment.AUTH_BEAN_SESSION_KEY));
		assertFalse(AuthoritySession.value(req, "g1.o1.i1"));
		// An identifier path that is absent from the tree yields false rather than an error.
		assertFalse(AuthoritySession.value(req, "g9.o9.i9"));
		// A request with no root set also yields false.
		assertFalse(AuthoritySession.value(new MockHttpServletRequest(), "g1.o1.i1"));

		// 相等的对象哈希码相同：id相同的用户角色，子类(代理)与原类
		TAuthUserRole ur1 = new TAuthUserRole(), ur2 = new TAuthUserRole();
		ur1.setId(1L);
		ur1.setUserId(1L);
		ur2.setId(1L);
		// Only the user id differs, so the equality below shows equals and hashCode are expected
		// to depend on the id alone.
		ur2.setUserId(2L);
		assertEquals(ur1, ur2);
		assertEquals(ur1.hashCode(), ur2.hashCode());
		// The anonymous subclass of TAuthGroup must still equal a plain instance with the same id.
		TAuthGroup g1 = new TAuthGroup(), g2 = new TAuthGroup() {};
		g1.setId(1L);
		g2.setId(1L);
		assertEquals(g1, g2);
		assertEquals(g1.hashCode(), g2.hashCode());

		// Roles are removed through method=delete, unlike the doDelete used for items and URLs.
		assertTrue(admin.get("/tRole.do?method=delete&ids=" + role.getId()).contains("角色删除成功"));
		assertNull(dao.myGet(null, TAuthRole.class, role.getId()));
	}
}
