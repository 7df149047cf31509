/*
 * Concrete TTemp entity that adds only a serialVersionUID to AbstractTTemp.
 */
package cn.norrira.jar.authority.hibernate.pojo;

import java.io.Serializable;

public class TTemp extends AbstractTTemp implements Serializable{

	private static final long serialVersionUID = 1L;

    /** default constructor */
    public TTemp() {
    }

}
