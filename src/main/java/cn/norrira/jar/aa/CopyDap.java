/*
 * Copies one jar from a build output folder into the lib folder of each web application's WEB-INF
 * directory in a fixed list, replacing any copy already there. For each target it deletes an
 * existing file first, then copies through the IFileProcessor and prints a failure or success
 * line. A MyException for one target is printed and the loop moves on, so one bad target does not
 * stop the others.
 */
package cn.norrira.jar.aa;

import cn.norrira.jar.file.FU;
import cn.norrira.jar.file.FileProcessor;
import cn.norrira.jar.file.IFileProcessor;
import cn.norrira.jar.util.MyException;

public class CopyDap {

    public static void main(String[] args) {
        IFileProcessor ifp = new FileProcessor();

        String file = "dap1.0.1.jar";
        String spath = "lib\\";
        String becopyedpath = "E:\\web\\dap\\out\\";
        String[] path = { "E:\\web\\jzgl\\WebRoot\\WEB-INF\\",
                "E:\\web\\rhhy\\WebRoot\\WEB-INF\\",
                "E:\\web\\dplhj\\WebRoot\\WEB-INF\\",
                "E:\\web\\rhhy2\\WebRoot\\WEB-INF\\",
                "E:\\web\\GDDX_DFT2\\WebRoot\\WEB-INF\\",
                "E:\\web\\GZ_HYT_JZGL\\WebRoot\\WEB-INF\\",
                "E:\\web\\IUTell\\WebRoot\\WEB-INF\\",
                "E:\\web\\gen\\WebRoot\\WEB-INF\\",
                "E:\\web\\gen2\\WebRoot\\WEB-INF\\",
                "E:\\web\\hmd\\WebRoot\\WEB-INF\\",
                "E:\\web\\qyzj\\WebRoot\\WEB-INF\\",
                "E:\\web\\chengkai\\WebRoot\\WEB-INF\\",
                "E:\\web\\gonganxinxi\\WebRoot\\WEB-INF\\",
                "E:\\web\\smart\\WebRoot\\WEB-INF\\",
                "E:\\web\\withjsp2\\WebRoot\\WEB-INF\\",
                "E:\\web\\nhyt\\WebRoot\\WEB-INF\\",
                "E:\\web\\withjsp\\WebRoot\\WEB-INF\\" };
        for (int i = 0; i < path.length; i++) {
            try {
                // A failed delete only prints a message; the copy below is still attempted for the
                // same target.
                if (FU.isExist(path[i] + spath + file, false)) {
                    boolean ifdel = ifp.delete(path[i] + spath + file);
                    if (!ifdel) {
                        System.out.println("删除文件失败：" + path[i] + spath + file);
                    }
                }

                // The destination is directory + "lib\\" + file name, so each entry in path must
                // end with a backslash.
                boolean iscopy = ifp.copyF2F(becopyedpath + file, path[i]
                        + spath + file, IFileProcessor.MODE.COPY_DELETE_MODE);

                if (!iscopy) {
                    System.out.println("拷贝文件失败：" + path[i] + spath + file);
                } else {
                    System.out.println("succes:" + path[i] + spath + file);
                }
            } catch (MyException e) {
                // The catch is inside the loop, so the remaining targets are still processed after
                // an error.
                e.printStackTrace();
            }

        }
    }

}
