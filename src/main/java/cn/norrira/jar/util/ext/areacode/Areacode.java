/*
 * Holds one area entry: postcode, area code, name and province, all as mutable strings.
 */
package cn.norrira.jar.util.ext.areacode;

public class Areacode {

	private String postcode;

	private String areacode;

	private String name;

	private String province;

	/**
	 * Parameters map by position: country is stored as province and city as name, so the first
	 * argument feeds getProvince and the second feeds getName.
	 */
	public Areacode(String country, String city, String postcode,
			String areacode) {
		super();
		this.areacode = areacode;
		this.name = city;
		this.province = country;
		this.postcode = postcode;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String code) {
		this.areacode = code;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String country) {
		this.province = country;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
