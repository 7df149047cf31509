/*
 * Map whose entries carry a last-update time, plus a background thread that calls the subclass's
 * exe every interval milliseconds with the map and the time table. put, get, remove and each exe
 * run hold one static lock, so every instance contends on it. clearTimeout is a helper for exe
 * that drops entries older than a number of seconds.
 */
package cn.norrira.jar.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class IntervalMap<K,V> extends HashMap<K,V> implements Runnable{
	private static  String LOCK="LOCK";
	private Log log=LogFactory.getLog(this.getClass());
	private Hashtable<Object,Date> times=new Hashtable<Object,Date>();
	 public int interval=1000;

	public IntervalMap(int interval) {
		this.interval = interval;
		// The thread starts here, before any subclass constructor body runs, and loops forever.
		Thread th = new Thread(this);
		th.start();
	}
	
	private boolean print=true;
	private String id="";
	public IntervalMap(int interval,boolean print,String id) {
		this.id=id;
		this.print=print;
		this.interval = interval;
		Thread th = new Thread(this);
		th.start();
	}
	
	
	public void updateTime(K key){
		times.put(key, DT.getNow());
	}
	
	/**
	 * Stamps the key with the current time; returns null instead of the previous value.
	 */
	public V put(K key, V value) {
		synchronized (LOCK) {
			super.put(key,value);
			times.put(key, DT.getNow());
			log.info(id+"-当前times数量有："+times.size());
			return null;
		}
	}

	public V get(Object key) {
		synchronized (LOCK) {
			return super.get(key);
		}
	}

	public V remove(Object key) {
		synchronized (LOCK) {
			super.remove(key);
			times.remove(key);

			return null;
		}
	}
	
	
	

	public void run() {
		while (true) {
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
			}
			synchronized (LOCK) {
				log.info(id+"-即将执行exe方法");
				exe(this, times);
			}
		}
	}

	public abstract void exe(Map key2Values, Map key2Times);

	/**
	 * A key is collected when DT.getDistanceSec(now, its time) is at least secondInterval.
	 */
	public List clearTimeout(Map key2Values, Map key2Times,
			int secondInterval) {
		List<Object> removing = new ArrayList<Object>();
		Iterator i = key2Times.keySet().iterator();
		while (i.hasNext()) {
			Object key = i.next();
			Date timeKey = (Date) key2Times.get(key);
			if (DT.getDistanceSec(DT.getNow(),timeKey) >= secondInterval) {
				removing.add(key);
				log.info(id+"-removing:"+key);
			}
		}
		// Keys are removed only after the loop, since removing from the Hashtable while iterating
		// its key set would throw ConcurrentModificationException.
		for (int j = 0; removing != null && j < removing.size(); j++) {
			Object o = removing.get(j);
			key2Times.remove(o);
			key2Values.remove(o);
		}
		if(print){
			log.info(id+"-本次exe执行删除键值对"+removing.size());
		}
		return removing;
	}

	public Hashtable<Object, Date> getTimes() {
		return times;
	}

}
