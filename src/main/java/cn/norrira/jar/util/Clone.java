/*
 * Copies objects by creating a fresh instance of the same class through its no-argument
 * constructor and then copying state into it with CopyUtil.copy. The array form repeats this per
 * element, and two helpers create instances from a class name or a Class. Checked reflection
 * failures are wrapped in MyException.
 */
package cn.norrira.jar.util;

public class Clone
{
	 public static Object clone(Object source,boolean declared) throws MyException{
		Object dest = null;
		 try{
			 // Requires an accessible no-argument constructor; a null source throws
			 // NullPointerException here, not MyException.
			 dest = source.getClass().newInstance();
		 }catch(InstantiationException e){
			throw new MyException("创建新的实例失败",e);
		 }catch(IllegalAccessException e){
	        throw new MyException("创建新的实例失败",e);
		 }
	
		 try
		{
			CopyUtil.copy(source,dest,null,false);
		} catch (MyException e)
		{
			throw new MyException("对象之间拷贝错误",e);
		}

		 return dest;
	}
	 public static Object[] clone(Object[] objs,boolean declared) throws MyException{
		 // A null or empty array returns null rather than an empty array; one failing element
		 // aborts the whole copy.
		 if(objs==null || objs.length<1)
		 {
			 return null;
		 }
		 
		 Object[] res=new Object[objs.length];
		 try
		{
			for (int i = 0; i < objs.length; i++)
			{
				res[i]=Clone.clone(objs[i],declared);
			}

			return res;
		} catch (MyException e)
		{
			throw new MyException("获取对象的属性失败",e);
		}

	}
	public static Object newObject(String name) throws MyException{
        Object object=null;
        try {
            object = Class.forName(name).newInstance();
        } catch (InstantiationException e) {
            throw new MyException ("创建新的实例失败", e);
        } catch (IllegalAccessException e) {
            throw new MyException ("创建新的实例失败,该类不允许创建", e);
        } catch (ClassNotFoundException e) {
            throw new MyException ("创建新的实例失败，没有类存在："+name, e);
        }
        return object;
    }
    public static Object newObject(Class cls) throws MyException{
        Object object=null;
        try {
            object = cls.newInstance();
        } catch (InstantiationException e) {
            throw new MyException("实例化失败", e);
        } catch (IllegalAccessException e) {
            throw new MyException ("创建新的实例失败,该类不允许创建", e);
        }
        return object;
    }
}
