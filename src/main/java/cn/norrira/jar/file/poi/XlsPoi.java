/*
 * Reads and writes .xls workbooks for the template-driven data port. importer opens the template's
 * file and turns each non-empty row of the chosen sheets into a DataRow of cell strings. The
 * template maps that row to an object, and the batch is saved when a DAO is set. export writes one
 * or more templates in turn into a single workbook: start rows, a title row, data rows and end
 * rows, moving to a new sheet at the first template's row cap. Rows that fail to map either abort
 * with MyException or are recorded on the template, as isErrorInputAllowed decides.
 */
package cn.norrira.jar.file.poi;

import cn.norrira.jar.io.MyStream;
import cn.norrira.jar.port.ExportTemplate;
import cn.norrira.jar.port.IDataPort;
import cn.norrira.jar.port.ImportTemplate;
import cn.norrira.jar.port.Template;
import cn.norrira.jar.util.MyException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Excel POI实现类
 */
public class XlsPoi implements IDataPort {

    /**
     * Gives null instead of an exception when the stream is not a readable HSSF workbook; the
     * stream is not closed here.
     */
    public HSSFWorkbook getHSSFWorkbook(InputStream is) {
        HSSFWorkbook hwb = null;
        try {
            hwb = new HSSFWorkbook(is);
        } catch (Exception e) {
            return null;
        }
        return hwb;
    }

    @Override
    public List importer(ImportTemplate template) throws MyException {
        // Validation runs before the file is opened, so a bad template fails without touching the
        // file.
        template.validate();
        List list = new ArrayList();
        HSSFWorkbook hwb = null;
        HSSFSheet sht = null;
        InputStream is = null;
        try {
            is = new MyStream().loadIs(template.getRoot3path3file());
            hwb = new HSSFWorkbook(is);
            Integer[] indexs = template.getIndexArray();
            // With no index array every sheet is read: for a workbook of 3 sheets the array
            // becomes {0,1,2}.
            if (indexs == null) {
                indexs = new Integer[hwb.getNumberOfSheets()];
                for (int i = 0; i < indexs.length; i++) {
                    indexs[i] = i;
                }
            }
            for (int q = 0; q < indexs.length; q++) {
                // An index past the last sheet makes getSheetAt throw; that index is skipped
                // rather than ending the import.
                try {
                    sht = hwb.getSheetAt(indexs[q]);
                } catch (Exception e) {
                    continue;
                }
                // Rows before getStart(), such as header rows, are skipped; getLastRowNum is the
                // zero-based index of the last row, hence <=.
                for (int j = template.getStart(); j <= sht.getLastRowNum(); j++) {
                    HSSFRow row = sht.getRow(j);
                    if (row == null) {// 空行
                        continue;
                    }
                    Template.DataRow aRow = template.new DataRow();
                    // getLastCellNum is one past the last cell, so k covers every column; a
                    // missing cell becomes "" to keep later values in their column positions.
                    for (int k = 0; k < row.getLastCellNum(); k++) {
                        HSSFCell cell = row.getCell((short) k);
                        String value = null;
                        if (cell == null)// 空的单元格
                            value = "";
                        else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
                            value = String.valueOf(cell.getNumericCellValue());
                        else
                            value = String.valueOf(cell.getRichStringCellValue().getString());
                        // Numeric cells go through String.valueOf(double), so 12 is stored as
                        // "12.0".
                        aRow.add(value);
                    }
                    // setObject maps the string row to an object; a RuntimeException counts as a
                    // bad row, recorded by its sheet row number j, not by its position in list.
                    try {
                        list.add(template.setObject(aRow, null));
                    } catch (RuntimeException e) {
                        if (!template.isErrorInputAllowed()) {
                            throw new MyException("被导入的文件中存在不正确的行", e);
                        }
                        template.addErrorInput(j);
                    }
                }
            }
        } catch (IOException e) {
            // The MyException thrown for a rejected row is also caught by the clause below and
            // wrapped a second time.
            throw new MyException("xls导入操作过程中出现IOException", e);
        } catch (MyException e) {
            throw new MyException("xls导入操作打开文件出现MyException", e);
        } finally {
            // The stream is closed on every path, and a failure while closing is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        try {
            // Saving happens only after the file is closed, and only with a DAO and at least one
            // mapped row; the list mySaveSome returns is stored on the template.
            if (template.getSuperDao() != null && list.size() > 0) {
                List error = template.getSuperDao().mySaveSome(list, template.isErrorInsertAllowed());
                template.setErrorInsert(error);
            }
        } catch (MyException e) {
            throw new MyException("执行导入数据库的过程出现错误", e);
        }
        return list;
    }

    @Override
    public void export(ExportTemplate template) throws MyException {
        // A single template becomes a one-element list, so both export paths share one writer.
        List<ExportTemplate> templateList = new ArrayList();
        templateList.add(template);
        export(templateList);
    }

    @Override
    public void export(List<ExportTemplate> templateList) throws MyException {
        // Every template is validated before any row is written.
        for (int num = 0; templateList != null && num < templateList.size(); num++) {
            templateList.get(num).validate();
        }
        // The first template alone fixes the output file, the sheet title and the row cap; later
        // templates only add rows.
        ExportTemplate firstTemplate = templateList.get(0);
        String file = firstTemplate.getRoot3path3file();
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet(firstTemplate.getSheetTitle());
        // Extra sheets are named title+2, title+3 and so on, while the first sheet has the bare
        // title.
        int sheetIndex = 2;
        // each template goes on after the rows of the one before it
        int rowPoint = 0;
        for (int q = 0; q < templateList.size(); q++) {
            ExportTemplate template = templateList.get(q);
            HSSFRow rowi;
            HSSFCell celli;
            List<Template.DataRow> rows = template.getStartRows();
            for (int i = 0; rows != null && i < rows.size(); i++) {
                rowi = sheet.createRow(rowPoint++);
                Template.DataRow row = rows.get(i);
                List<String> cols = row.getColList();
                for (int j = 0; j < cols.size(); j++) {
                    celli = rowi.createCell((short) j);
                    celli.setCellValue(new HSSFRichTextString(cols.get(j)));
                }
            }
            // The title row is written only when at least one title is given.
            String[] tmp = template.getContentTitle();
            if (tmp != null && tmp.length > 0) {
                rowi = sheet.createRow(rowPoint++);
                for (int i = 0; i < tmp.length; i++) {
                    celli = rowi.createCell((short) i);
                    celli.setCellValue(new HSSFRichTextString(tmp[i]));
                }
            }
            List list = template.getDataList();
            for (int i = 0; list != null && i < list.size(); i++) {
                try {
                    // Each data item takes a row index before it is mapped, so an item that is
                    // cleared or fails leaves that row empty.
                    rowi = sheet.createRow(rowPoint++);
                    Template.DataRow aRow = template.new DataRow();
                    template.setRow(aRow, list.get(i));
                    if (aRow.isClear()) {
                        continue;
                    }
                    List<String> cols = aRow.getColList();
                    for (int j = 0; j < cols.size(); j++) {
                        celli = rowi.createCell((short) j);
                        celli.setCellValue(new HSSFRichTextString(cols.get(j)));
                    }
                    // rowPoint also counts start and title rows. With getMax()=1000, once rowPoint
                    // reaches 1000 a new sheet begins and rowPoint restarts at 0; a max of 0 or
                    // less never splits.
                    if (firstTemplate.getMax() > 0 && (rowPoint % firstTemplate.getMax()) == 0) {
                        sheet = wb.createSheet(firstTemplate.getSheetTitle() + sheetIndex++);
                        rowPoint = 0;
                    }
                } catch (RuntimeException e) {
                    if (!template.isErrorInputAllowed()) {
                        throw new MyException("被导入的文件中存在不正确的行", e);
                    }
                    // Here errors are recorded by the item's index i in the data list.
                    template.addErrorInput(i);
                }
                // Progress is printed every 5000 items.
                if (i > 0 && (i % 5000) == 0) {
                    System.out.println("已经处理对象：" + i);
                }
            }
            // End rows go onto whichever sheet is current after the data rows.
            rows = template.getEndRows();
            for (int i = 0; rows != null && i < rows.size(); i++) {
                rowi = sheet.createRow(rowPoint++);
                Template.DataRow row = rows.get(i);
                List<String> cols = row.getColList();
                for (int j = 0; j < cols.size(); j++) {
                    celli = rowi.createCell((short) j);
                    celli.setCellValue(new HSSFRichTextString(cols.get(j)));
                }
                rowPoint++;
            }
        }

        try {
            // The whole workbook is built in memory and written once, after all templates are
            // done.
            OutputStream out = new MyStream().loadOutputStream(file, true);
            wb.write(out);
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            throw new MyException("xls导出执行文件写出的操作时出现IOException", e);
        } catch (MyException e) {
            throw new MyException("xls导出执行文件写出的操作时出现MyException", e);
        }
    }

    /**
     * Has no effect in this implementation.
     */
    @Override
    public void setPrint(boolean print) {

    }

}
