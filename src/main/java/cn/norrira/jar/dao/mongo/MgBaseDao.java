/*
 * Implements IBaseDao on MongoDB, storing each entity class in a collection named after its
 * canonical class name. The constructor opens the connection and database. Each data method first
 * points the shared coll field at its collection, so every call overwrites coll before using it.
 * Objects pass to and from Mongo as property maps through MongoUtilForDao, whose split parser
 * turns query strings into a collection name, filter map and sort. The hSession argument is not
 * used by the methods shown, and many interface methods simply throw MyException.
 */
package cn.norrira.jar.dao.mongo;

import cn.norrira.jar.dao.IBaseDao;
import cn.norrira.jar.mongo.IMongoPojo;
import cn.norrira.jar.mongo.MongoPojo;
import cn.norrira.jar.util.AU;
import cn.norrira.jar.util.MyException;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.Mongo;
import com.mongodb.MongoException;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MgBaseDao implements IBaseDao {
	protected Mongo mongo;
	protected DB db=null;
	protected DBCollection coll;
	/**
	 * Unresolvable hosts and driver connection failures are both rewrapped as MyException; the
	 * database handle obtained here is reused by every method.
	 */
	public MgBaseDao(String host,String dbname,int port) throws MyException {
		try {
			mongo=new Mongo(host, port);
			db=mongo.getDB(dbname);
		} catch (UnknownHostException e) {
			throw new MyException("主机不存在或者端口不正确", e);
		} catch (MongoException e) {
			throw new MyException("连接mogo数据库失败", e);
		}
	}
	
	/**
	 * Matches on the _id field only and converts the first hit back into clazz; null when nothing
	 * matches.
	 */
	public Object myGet(Object hSession, Class clazz, Serializable id)
			throws MyException {
		coll=db.getCollection(clazz.getCanonicalName());
		BasicDBObject bo=new BasicDBObject();
		bo.put("_id", id);
		DBCursor cur=coll.find(bo);
		if(cur!=null&&cur.hasNext()){
			//取一个数据就好了。
			DBObject object=cur.next();
			return MongoUtilForDao.map2Pojo(object.toMap(), clazz);
		}
		return null;
	}

	public void mySave(Object hSession, Object pojo) throws MyException {
		coll=db.getCollection(pojo.getClass().getCanonicalName());
		// The pojo must implement IMongoPojo, which names the property holding its id; the id
		// value ends up both under that property name in the map and as _id.
		IMongoPojo mpojo=(IMongoPojo) pojo;
		MongoPojo mongo=MongoUtilForDao.pojo2MongoPojo(mpojo.get_IdName(), pojo);
		BasicDBObject bo=new BasicDBObject(mongo.getMap());//把map放进去
		if(mongo.get_id()!=null){//没有_id就添加否则就是修改；
			bo.put("_id", mongo.get_id());
		}
		coll.save(bo);
	}

	public int mySaveOrUpdate(Object hSession,List list) throws MyException {
		throw new MyException("未实现", null);
	}

	/**
	 * Differs from mySave in refusing an object whose id property is null and in turning
	 * conversion failures into false instead of an exception.
	 */
	public boolean myUpdate(Object hSession, Object pojo)
			throws MyException {
		try {
			coll=db.getCollection(pojo.getClass().getCanonicalName());
			IMongoPojo mpojo=(IMongoPojo) pojo;
			MongoPojo mongo=MongoUtilForDao.pojo2MongoPojo(mpojo.get_IdName(), pojo);
			if(mongo.get_id()==null){
				return false;//没有无法修改；
			}
			BasicDBObject bo=new BasicDBObject(mongo.getMap());//把map放进去
			bo.put("_id", mongo.get_id());
			coll.save(bo);
		} catch (MyException e) {
			return false;
		}
		return true;
	}

	public Object myDelete(Object hSession, Class clazz, Serializable id)
			throws MyException {
		coll=db.getCollection(clazz.getCanonicalName());
		// The document is read before removal so it can be returned; null is returned when no such
		// id existed.
		Object obj=myGet(hSession, clazz, id);
		BasicDBObject bo=new BasicDBObject();
		bo.put("_id", id);
		coll.remove(bo);
		return obj;
	}

	public void myDelete(Object hSession, Object obj) throws MyException {
		coll=db.getCollection(obj.getClass().getCanonicalName());
		
		IMongoPojo mpojo=(IMongoPojo) obj;
		MongoPojo mongo=MongoUtilForDao.pojo2MongoPojo(mpojo.get_IdName(), obj);
		BasicDBObject bo=new BasicDBObject();
		bo.put("_id",mongo.get_id());
		coll.remove(bo);
	}

	/**
	 * A null list is treated as empty; each element goes through the single-object delete and so
	 * must implement IMongoPojo.
	 */
	public void myDelete(Object hSession, List list) throws MyException {
		for (int i = 0; list != null && i < list.size(); i++) {
			Object o=list.get(i);
			myDelete(hSession, o);
		}
	}

	public Object myDelete(Object hSession, Class clazz, String[] fields,
			Object[] values) throws MyException {
		throw new MyException("未实现", null);
	}

	public void myDelete(Object hSession, String hql)
			throws MyException {
		throw new MyException("未实现", null);
	}

	public Object myExecute(Object hSession, String hql,
			Object[] values) throws MyException {
		throw new MyException("未实现", null);
	}

	public List myList(Object hSession, Class clazz)
			throws MyException {
		coll=db.getCollection(clazz.getCanonicalName());
		
		List list=new ArrayList();
		DBCursor cur=coll.find();
		while(cur!=null&&cur.hasNext()){
			DBObject object=cur.next();
			list.add(MongoUtilForDao.map2Pojo(object.toMap(), clazz));
		}
		return list;
	}

	public List myList(Object hSession, Class clazz, String identify,
			List idList) throws MyException {
		throw new MyException("未实现", null);
	}

	public List myList(Object hSession, String hql)
			throws MyException {
		throw new MyException("未实现", null);
	}

	public List myList(Object hSession, Class clazz, String[] fields,
			Object[] values) throws MyException {
		throw new MyException("未实现", null);
	}

	/**
	 * Worked example: "from a.b.C where (name = ?) order by age desc" with {"x"} queries
	 * collection a.b.C with filter {name: "x"} and sort {age: -1}; the collection name is also
	 * loaded with Class.forName to build each result, so it must be a loadable class name.
	 */
	public List myList(Object hSession, String hql, Object[] values)
			throws MyException {
		MongoPojo mongo= MongoUtilForDao.split(hql,values);
		coll=db.getCollection(mongo.getTable());
		BasicDBObject bo=new BasicDBObject(mongo.getMap());//把map放进去
		List list=new ArrayList();
		DBCursor cur=coll.find(bo);
		// The sort is set before the first hasNext, while the cursor is still unread.
		if(mongo.getOrderby()!=null){//有排序
			cur.sort(mongo.getOrderby());
		}
		
		try {
	       	while(cur!=null&&cur.hasNext()){
				DBObject object=cur.next();
				list.add(MongoUtilForDao.map2Pojo(object.toMap(), Class.forName(mongo.getTable())));
			}
		} catch (Exception e) {
			throw new MyException("查询失败", e);
		}
		
		return list;
	}

	/**
	 * Counts with the same filter as myList; any order by clause is parsed but does not affect the
	 * count.
	 */
	public int myCount(Object hSession, String hql, Object[] values) throws MyException {
		MongoPojo mongo= MongoUtilForDao.split(hql,values);
		coll=db.getCollection(mongo.getTable());
		BasicDBObject bo=new BasicDBObject(mongo.getMap());//把map放进去
		return coll.find(bo).count();
	}

	public Object myGetHibernateTemplateOrSessionOrConnetion()
			throws MyException {
		throw new MyException("未实现", null);
	}

	public Object myGetHibernateTemplateOrSessionOrConnetionOrOther()
			throws MyException {
		throw new MyException("未实现", null);
	}

	public void myClose() throws MyException {
		throw new MyException("未实现", null);
		
	}

	public void myCloseSome() throws MyException {
		throw new MyException("未实现", null);
		
	}

	public void mySetPrint(boolean b) {
		
	}

	public Object myListNull(Object hSession, String hql, Object[] values)
			throws MyException {
		throw new MyException("未实现", null);
	}

	public Object myListNext() throws MyException {
		throw new MyException("未实现", null);
	}

	public List<Object[]> myProcedure(String name, List parameters,
			boolean hasReturn) throws MyException {
		throw new MyException("未实现", null);
	}
	
	/**
	 * Runs the full list query, ignoring hSession, and returns list.get(0) when the AU.isNotBlank
	 * check passes, otherwise null.
	 */
	public Object myGet(Object hSession, String hql, Object[] values)
			throws MyException {
		List list=myList(null, hql, values);
		if(AU.isNotBlank(list)){
			return list.get(0);
		}
		return null;
	}
	
	public List<Object[]> myProcedure(String name, List parameters,
			boolean hasReturn, Object obj) throws MyException {
		throw new MyException("未实现", null);
	}

	
	public double mySearch(Object hSession, String hql, Object[] values)
			throws MyException {
		return 0;
	}
}
