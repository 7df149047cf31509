/*
 * Adds paging to MgBaseDao for MongoDB. The pagination helpers hand back their input unchanged, or
 * the class name, because split consumes the query text directly. Counting and paged listing both
 * parse the query with MongoUtilForDao.split, and listing applies the parsed sort before skip and
 * limit.
 */
package cn.norrira.jar.dao.mongo;

import cn.norrira.jar.mongo.MongoPojo;
import cn.norrira.jar.pagination.IPaginationDao;
import cn.norrira.jar.util.MyException;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;

public class MongoPagiontionDao extends MgBaseDao implements IPaginationDao {
	
	public MongoPagiontionDao(String host, String dbname, int port)
			throws MyException {
		super(host, dbname, port);
	}

	public StringBuffer myGetCountHqlForPagination(String hql) throws MyException {
		return new StringBuffer(hql);
	}

	/**
	 * A packaged class's canonical name contains dots, which is how split recognises a token as
	 * the collection name.
	 */
	public StringBuffer myGetDataHqlForPagination(Class clazz) throws MyException {
		return new StringBuffer(clazz.getCanonicalName());
	}

	public String myGetAliasInHql(String hql) throws MyException {
		return hql;
	}

	public int myCount(Object hSession, String hql, Object[] values) throws MyException {
		MongoPojo mongo= MongoUtilForDao.split(hql,values);
		coll=db.getCollection(mongo.getTable());
		BasicDBObject bo=new BasicDBObject(mongo.getMap());//把map放进去
		return coll.find(bo).count();
	}

	public List myList(Object hSession, String hql, Object[] values, int currentPage, int pageSize)
			throws MyException {
		MongoPojo mongo= MongoUtilForDao.split(hql,values);
		coll=db.getCollection(mongo.getTable());
		BasicDBObject bo=new BasicDBObject(mongo.getMap());//把map放进去
		DBCursor cur=coll.find(bo);
		if(mongo.getOrderby()!=null){//有排序
			cur.sort(mongo.getOrderby());
		}
		
		// currentPage counts from 1: page 3 with pageSize 10 skips 20 documents and returns at
		// most 10.
		cur.skip((currentPage-1)*pageSize).limit(pageSize);//分页
		
		List list=new ArrayList();
		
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
	
	public List myList(Object hSession, String hql, int currentPage, int pageSize) throws MyException {
		throw new MyException("未实现", null);
	}
	
	public static void main(String[] args) {
		

	}
}
