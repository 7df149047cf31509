/*
 * Abstract base holding only an id, readable but with no setter.
 */
package cn.norrira.jar.biz.pojo;

/**
 * 邮件记录
 */
public abstract class AbstractTEmailRecord {

	private Long id;

	public AbstractTEmailRecord() {
	}

	public AbstractTEmailRecord(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
