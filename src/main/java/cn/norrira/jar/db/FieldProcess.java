/*
 * Reads column metadata from a JDBC ResultSet and turns it into naming and type information for
 * generating Java or Hibernate mapping code. Column names become Java-style names through
 * toJavaName, and database type names are mapped by typeFromDbTo, which dispatches on TYPE to
 * fixed lookup tables. getFieldsProperties returns the result as parallel string arrays,
 * getFieldsProperty2 returns it as InnerField objects, and getKeyColumnPropertiesForHbm picks one
 * key column and chooses an id generator for it. Only the metadata is read; no rows of the
 * ResultSet are touched.
 */
package cn.norrira.jar.db;

import cn.norrira.jar.util.CU;
import cn.norrira.jar.util.MyException;

import java.io.Serializable;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FieldProcess implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Target of a type conversion: STRING_TYPE maps every column to java.lang.String, JAVA_TYPE and
   * HIBERNATE_TYPE use the lookup tables, and NONE keeps the database type name.
   */
  public static enum TYPE {
    STRING_TYPE, JAVA_TYPE, HIBERNATE_TYPE, NONE
  };

  /**
   * One column's description; as a non-static inner class it can only be created through a
   * FieldProcess instance.
   */
  public class InnerField {
    private String javaName;

    private String columnName;

    /**
     * Either empty or the not-null attribute text that getFieldsProperty2 sets for NOT NULL
     * columns.
     */
    private String isNull = "";

    private String type;

    private int width;

    private boolean identity;

    private boolean key;

    public boolean isIdentity() {
      return identity;
    }

    public void setIdentity(boolean identity) {
      this.identity = identity;
    }

    public int getWidth() {
      return width;
    }

    public void setWidth(int width) {
      this.width = width;
    }

    public String getColumnName() {
      return columnName;
    }

    public void setColumnName(String columnName) {
      this.columnName = columnName;
    }

    public String getIsNull() {
      return isNull;
    }

    public void setIsNull(String isNull) {
      this.isNull = isNull;
    }

    public String getJavaName() {
      return javaName;
    }

    public void setJavaName(String javaName) {
      this.javaName = javaName;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public boolean isKey() {
      return key;
    }

    public void setKey(boolean key) {
      this.key = key;
    }

  }

  /**
   * 
   * @param rs
   * @param to
   * @return element[0]是数据库查询到的列名，element[1]是to需要的类型，element[2]是对应的java的名称风格
   * @throws MyException
   */
  public String[][] getFieldsProperties(ResultSet rs, TYPE to) throws MyException {
    if (rs == null) {
      return null;
    }
    int colCount = 0;
    try {
      colCount = rs.getMetaData().getColumnCount();
    } catch (SQLException e) {
      throw new MyException("读取结果集失败", e);
    }
    // Row 0 holds column names, row 1 converted types and row 2 Java names, each indexed from zero
    // while JDBC columns start at one, hence i - 1.
    String[][] fieldNames = new String[3][colCount];
    for (int i = 1; i <= colCount; i++) {
      try {
        fieldNames[0][i - 1] = rs.getMetaData().getColumnName(i);
        fieldNames[1][i - 1] = typeFromDbTo(rs.getMetaData().getColumnTypeName(i), to);
        fieldNames[2][i - 1] = toJavaName(rs.getMetaData().getColumnName(i)
            .toLowerCase(), false);
      } catch (SQLException e) {
        throw new MyException("分析结果集失败", e);
      }
    }
    return fieldNames;
  }

  public List<InnerField> getFieldsProperty2(ResultSet rs, TYPE to) {
    CU.notNull(rs);
    int colCount = 0;
    try {
      colCount = rs.getMetaData().getColumnCount();
    } catch (SQLException e) {
      // Unlike getFieldsProperties, a metadata failure here yields null instead of an exception,
      // and a failure on any column discards the columns already collected.
      return null;
    }
    List<InnerField> list = new ArrayList<InnerField>();
    InnerField in = null;
    for (int i = 1; i <= colCount; i++) {
      in = new InnerField();
      try {
        in.setJavaName(toJavaName(rs.getMetaData().getColumnName(i), false));
        in.setColumnName(rs.getMetaData().getColumnName(i));
        in.setType(typeFromDbTo(rs.getMetaData().getColumnTypeName(i), to));
        in.setIdentity(rs.getMetaData().isAutoIncrement(i));
        // "nullable unknown" is treated as nullable.
        if (rs.getMetaData().isNullable(i) == DatabaseMetaData.columnNoNulls) {
          in.setIsNull(" not-null=\"true\"");
        }
        in.setWidth(rs.getMetaData().getColumnDisplaySize(i));
        list.add(in);
      } catch (SQLException e) {
        return null;
      }
    }
    return list;
  }

  /**
   * Subtracts 32 when the first character's code is above 96, which turns a lowercase ASCII letter
   * into uppercase: toGetOrSetName("name", "get") gives "getName". An empty field throws
   * StringIndexOutOfBoundsException.
   */
  public String toGetOrSetName(String field, String getOrSet) {
    char c = field.charAt(0);
    c = c > 96 ? (char) (c - 32) : c;
    return new StringBuilder(String.valueOf(getOrSet)).append(c).append(
        field.substring(1, field.length())).toString();
  }

  /**
   * 默认第一个字母是小写的。
   * 
   * @param string
   *          以'_'或'-'分隔的名字，分隔符后的字母转为大写。
   * @param firstLetterToUp
   * @return
   */
  public String toJavaName(String string, boolean firstLetterToUp) {
    // Lowercasing first makes the output independent of the column's case. The first character is
    // copied before the loop, so a leading separator is kept and an empty string throws at
    // charAt(0).
    string = string.toLowerCase();
    String str = String.valueOf(string.charAt(0));
    StringBuffer result = new StringBuffer(str);
    string = string.substring(1);
    char c;
    char c2;
    int lght = string.length();
    for (int i = 0; i < lght; i++) {
      c = string.charAt(i);
      // A separator followed by another character is replaced by CU.getUpper of that character,
      // and i++ skips the consumed character; a separator in the last position is appended
      // unchanged. For "user_name" the result is "user", then CU.getUpper('n'), then "ame".
      if (c == '_' || c == '-') {
        if (!(i == lght - 1)) {
          c2 = string.charAt(i + 1);
          c = CU.getUpper(c2);
          i++;
        }
      }
      result.append(c);
    }
    if (firstLetterToUp) {
      c = result.charAt(0);
      c = CU.getUpper(c);
      result.replace(0, 1, String.valueOf(c));
    }
    return result.toString();
  }

  public String typeFromDbToJava(String type) {
    String[] db = { "bit", "int", "smallint", "bigint", "numeric", "varchar",
        "datetime", "char", "decimal", "smalldatetime", "timestamp", "text",
        "number", "varchar2", "date" };
    String[] java = { "boolean", "java.lang.Integer", "java.lang.Integer",
        "java.lang.Long", "java.lang.Long", "java.lang.String",
        "java.util.Date", "java.lang.String", "java.lang.Double",
        "java.util.Date", "java.sql.Timestamp", "java.lang.String",
        "java.lang.Long", "java.lang.String", "java.util.Date" };
    // The db and java arrays are index-aligned, so a new type must go at the same position in
    // both. The match ignores the input's case: "VARCHAR2" hits index 13 and gives
    // java.lang.String, and a type not in the table yields "errorType".
    for (int i = 0; i < db.length; i++) {
      if (db[i].equals(type.toLowerCase())) {
        return java[i];
      }
    }
    return "errorType";
  }

  public String typeFromDbToHbm(String type) {
    String[] db = { "bit", "int", "smallint", "bigint", "numeric", "varchar",
        "datetime", "char", "decimal", "smalldatetime", "timestamp", "text",
        "number", "varchar2", "date" };
    String[] hbm = { "boolean", "integer", "integer", "long", "long", "string",
        "date", "string", "double", "date", "timestamp", "string", "long",
        "string", "date" };
    // Same index-aligned layout as typeFromDbToJava; for example, "decimal" maps to double and
    // "numeric" to long.
    for (int i = 0; i < db.length; i++) {
      if (db[i].equals(type.toLowerCase())) {
        return hbm[i];
      }
    }
    return "errorType";
  }

  /**
   * 
   * @param type
   * @param to
   * @return NONE返回原类型
   */
  public String typeFromDbTo(String type, TYPE to) {
    if (to == TYPE.STRING_TYPE) {
      return "java.lang.String";
    } else if (to == TYPE.JAVA_TYPE) {
      return typeFromDbToJava(type);
    } else if (to == TYPE.HIBERNATE_TYPE) {
      return typeFromDbToHbm(type);
    }
    // NONE and a null to both fall through and return the database type name unchanged.
    return type;
  }

  /**
   * 
   * @param rs
   * @return keyColumnProperty[0]是表里key的列名，keyColumnProperty[1]是对应java的名字
   *         keyColumnProperty[2]是对应的hbm类型，keyColumnProperty[3]是对应的hbm
   *         类型的是否可以为空,keyColumnProperty[4]是对应的id生成器.
   * @throws MyException
   */
  public String[] getKeyColumnPropertiesForHbm(ResultSet rs) throws MyException {
    if (rs == null) {
      return null;
    }
    int col = 0;
    try {
      col = rs.getMetaData().getColumnCount();
    } catch (SQLException e) {
      throw new MyException("读取结果集失败", e);
    }
    // Stays at the first column when no column is named id.
    int keyPoint = 1;
    String[] keyColumnProperty = new String[5];
    for (int i = 1; i <= col; i++) {
      try {
        // The first column named id, in any case, wins; a column whose name cannot be read is
        // skipped rather than failing the search.
        if (rs.getMetaData().getColumnName(i).toLowerCase().equalsIgnoreCase(
            "id")) {
          keyPoint = i;
          break;
        }
      } catch (SQLException e1) {
        continue;
      }
    }
    try {
      keyColumnProperty[0] = rs.getMetaData().getColumnName(keyPoint);
      keyColumnProperty[1] = toJavaName(rs.getMetaData().getColumnName(
          keyPoint), false);
      keyColumnProperty[2] = typeFromDbToHbm(rs.getMetaData()
          .getColumnTypeName(keyPoint));
      if (rs.getMetaData().isNullable(keyPoint) == DatabaseMetaData.columnNoNulls) {
        keyColumnProperty[3] = " not-null=\"true\"";
      } else {
        keyColumnProperty[3] = "";
      }
      // A key whose Java name is id gets identity when the column auto-increments and increment
      // otherwise. Any other key gets increment for the long or integer hbm types and assigned for
      // everything else, including errorType. For a varchar key column USER_CODE, the hbm type is
      // string and the generator is assigned.
      if (keyColumnProperty[1].equalsIgnoreCase("id")) {
        if (rs.getMetaData().isAutoIncrement(keyPoint)) {
          keyColumnProperty[4] = "identity";
        } else {
          keyColumnProperty[4] = "increment";
        }
      } else {
        if (keyColumnProperty[2].equalsIgnoreCase("long")
            || keyColumnProperty[2].equalsIgnoreCase("integer")) {
          keyColumnProperty[4] = "increment";
        } else {
          keyColumnProperty[4] = "assigned";
        }
      }
      return keyColumnProperty;
    } catch (SQLException e) {
      throw new MyException("分析结果集失败", e);
    }
  }
}
