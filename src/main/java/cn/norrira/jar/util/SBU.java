/*
 * Builds text in a StringBuffer through chainable append calls, with compare writing
 * "title:old->new" change notes. The style chosen at construction decides whether unchanged
 * entries are also written.
 */
package cn.norrira.jar.util;

import cn.norrira.jar.reflect.ToString;

public class SBU {
	public enum STYLE {
		CHANGE_STYLE, NO_CHANGE_STYLE
	}

	private STYLE style = STYLE.NO_CHANGE_STYLE;

	public SBU(){
		
	}
	/**
	 * Field initializers run before any constructor body, so this buffer exists even though it is
	 * declared after the no-argument constructor.
	 */
	private StringBuffer theString = new StringBuffer(); 
	public SBU(String string){
		theString.append(string);
	}
	
	
	public SBU(STYLE style){
		// Any value other than NO_CHANGE_STYLE, null included, becomes CHANGE_STYLE.
		this.style=style==STYLE.NO_CHANGE_STYLE?style:STYLE.CHANGE_STYLE;
	}
	
	public SBU compare(String title,Object oldString,Object newString){
		if (oldString == null && newString == null) {			
			if (style == STYLE.NO_CHANGE_STYLE)
				theString.append(title).append(":没有改变").append("，");
		} else {
			// Nulls become empty strings, so a null and an empty string count as equal. equals is
			// type-sensitive, so Integer 1 against the string "1" is reported as "1->1".
			oldString = oldString == null ? "" : oldString;
			newString = newString == null ? "" : newString;
			if (!oldString.equals(newString)) {
				theString.append(title).append(":").append(oldString)
						.append("->").append(newString).append("，");
			} else {
				if (style == STYLE.NO_CHANGE_STYLE)
					theString.append(title).append(":没有改变").append("，");
			}
		}
		return this;
	}
	
	
	public SBU append(String str) {
		theString.append(str);
		return this;
	}

	public SBU append(Long lng) {
		theString.append(lng);
		return this;
	}

	public SBU append(Integer itg) {
		theString.append(itg);
		return this;
	}

	/**
	 * This overload ends with "\n", while the Long, Integer and no-argument forms use "\r\n".
	 */
	public SBU appendln(String str) {
		theString.append(str).append("\n");
		return this;
	}

	public SBU appendln(Long lng) {
		theString.append(lng).append("\r\n");
		return this;
	}

	public SBU appendln(Integer itg) {
		theString.append(itg).append("\r\n");
		return this;
	}

	public SBU appendln() {
		theString.append("\r\n");
		return this;
	}

	public SBU appendbr() {
		theString.append("<br>");
		return this;
	}

	public SBU append(SBU myStringBuilder) {
		theString.append(myStringBuilder.theString);
		return this;
	}

	@Override
	public String toString() {
		return theString.toString();
	}

	public StringBuffer toStringBuffer() {
		return theString;
	}

	/**
	 * A null value writes only the line end. A ToString failure is swallowed, which leaves any
	 * name prefix that was already appended.
	 */
	public SBU append(String name, Object value) {
		if (value != null) {
			try {
				if (name != null && name.trim().length() > 0)
					theString.append(name).append(":");
				theString.append(ToString
						.toString(value, true));
			} catch (MyException e) {
			}
		}
		this.appendln("");
		return this;
	}
	
	public void clear(){
		theString.delete(0, theString.length());
	}
}
