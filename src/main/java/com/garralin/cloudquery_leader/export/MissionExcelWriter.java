/*
 * Exports survey missions into a two-sheet Excel workbook with the jxl library and copies each
 * mission's media files into folders next to it. One shared instance holds the open workbook and
 * both sheets. Each writeMissionAttToFile (or writeMission) call appends one row to the first
 * sheet and one row per media item to the second, and closeWorkbook saves and resets. Mission and
 * media records come from WyjzDbManager using the caller's key. writeAllMedia and saveMediaFile
 * write images and decrypt videos into the folder the sheet hyperlinks point to. Failures return
 * false and leave a message in the StringBuffer.
 */
package com.garralin.cloudquery_leader.export;

import android.content.Context;

import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.export.util.MissionUtil;
import com.garralin.cloudquery_leader.util.DencryptUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;
import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class MissionExcelWriter {

    /**
     * Sixteen first-sheet titles: buildBasicRow fills the first fifteen, and the last column
     * receives a hyperlink formula.
     */
    private String[] basicHeaders = {"唯一ID", "任务代码", "任务名称", "图斑编号", "县级行政区代码", "县级行政区名称", "图斑面积(亩)", "图斑类型", "备注说明",
            "外业结果", "外业类型", "外业记录", "是否新增", "X坐标", "Y坐标","查看附件"};
    /**
     * Fourteen second-sheet titles: writeMediaIntoSheet fills the first thirteen and puts a
     * hyperlink formula in the last one.
     */
    String attachmentHeaders[] = {"附件唯一ID","图斑唯一ID","行政区代码","附件名称","附件类型","拍摄时间","拍摄位置X","拍摄位置Y","拍摄角度","拍摄人员","多媒体类型","多媒体子类型","MediaIndex","操作"};

    private Context context = null;
    /**
     * Shared by every caller, so the workbook fields below carry over between calls.
     */
    private static MissionExcelWriter instance = null;

    private MissionExcelWriter(Context c) {
        context = c;
    }

    /**
     * Only the first call's Context is kept; the Context passed on later calls is ignored.
     */
    public static MissionExcelWriter getInstance(Context c) {
        if (instance == null) {
            instance = new MissionExcelWriter(c);
        }

        return instance;
    }


    /**
     * While non-null, rows keep being appended to this workbook and the File passed to
     * writeMissionAttToFile is ignored; closeWorkbook sets it back to null.
     */
    public WritableWorkbook workbook = null;
    private WritableSheet basicSheet = null,attachmentSheet = null;


    /**
     * Appends one row per media record of the mission to the attachment sheet, starting at its
     * current row count; keyValue is passed to the database to read the records.
     */
    private boolean writeMediaIntoSheet(Mission mission, String keyValue, StringBuffer sb) {
        List<MissionMedia> medias = new ArrayList<>();
        if (WyjzDbManager.getInstance(context) == null) {
            return false;
        }
        if (!WyjzDbManager.getInstance(context).getMissionMedias(mission.id, medias, keyValue, sb)) {
            return false;
        }

        try {
            for (int i = 0; i < medias.size(); i++) {
                // The row count doubles as the next free row index; once the header exists it is
                // at least 1, so zero means no header and the item is skipped.
                int rowNum = attachmentSheet.getRows();
                if (rowNum <= 0) {
                    continue;
                }
                String type = "";

                // Missions created on the device are filed under ylTbbh, others under tbbh;
                // saveMediaFile and writeAllMedia pick the folder the same way so links match.
                String tbrow = mission.isMyCreate?mission.ylTbbh:mission.tbbh;

                String suffix = ".jpg";
                // Type letters: type 1 gives Y, J or T by subType 1, 2 or other; type 2 gives S;
                // type 3 gives V with .mp4; any other type leaves the letter empty with .jpg.
                switch (medias.get(i).type) {
                    case 1:
                        switch (medias.get(i).subType) {
                            case 1:
                                type = "Y";
                                break;
                            case 2:
                                type = "J";
                                break;
                            default:
                                type = "T";
                                break;
                        }
                        break;
                    case 2:
                        type = "S";
                        break;
                    case 3:
                        type = "V";
                        suffix = ".mp4";
                        break;
                    default:
                        suffix = ".jpg";
                        break;
                }


                String attachments[] = new String[attachmentHeaders.length];
                attachments[0]=StringUtil.getString(medias.get(i).id," ");
                attachments[1]=StringUtil.getString(mission.id," ");
                attachments[2]=StringUtil.getString(mission.xzqdm," ");
                // Example: taskCode T1, xzqdm 110101, tbbh 5, letter Y, index 2 gives
                // T1_110101_5_Y2.jpg; a device-created mission with ylTbbh N3 gives N3_Y2.jpg. It
                // must equal the name saveMediaFile writes.
                String filename = mission.isMyCreate?(mission.ylTbbh + "_" + type + medias.get(i).index + suffix):(StringUtil.getString(mission.taskCode,"")+"_"+
                        StringUtil.getString(mission.xzqdm,"")+"_"+StringUtil.getString(tbrow,"")+"_"+ type + medias.get(i).index + suffix);
                attachments[3]=filename;
                attachments[4]=type;
                attachments[5]=StringUtil.getString(medias.get(i).updateTime," ");
                // Negative longitude or latitude is written as 0.0.
                attachments[6] = medias.get(i).pos.dLon >= 0 ? String.valueOf(medias.get(i).pos.dLon) : "0.0";
                attachments[7] = medias.get(i).pos.dLat >= 0 ? String.valueOf(medias.get(i).pos.dLat) : "0.0";
                attachments[8]=String.valueOf(medias.get(i).angle);
                // The photographer column shows the currently logged-in username from the "user"
                // preferences, not a value stored with the media.
                attachments[9]=context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("username","");
                attachments[10]=String.valueOf(medias.get(i).type);
                attachments[11]=String.valueOf(medias.get(i).subType);
                attachments[12]=String.valueOf(medias.get(i).index);
                int lenAtt = attachmentHeaders.length;
                // Cells are written for all fourteen columns; the last one is then written again
                // with the link formula.
                for(int j=0;j<lenAtt;j++) {
                    Label label = new Label(j, rowNum, attachments[j]);
                    attachmentSheet.addCell(label);
                }
                // Last column links to the media file, relative to the workbook
                String xzqdmPath;
                // Mirrors the folder xzqdm/tbrow that writeAllMedia creates beside the workbook,
                // with backslash separators in the Excel link.
                xzqdmPath = mission.xzqdm + "\\" + tbrow+ "\\" +filename;

                String resultFormula =
                        "HYPERLINK(\"" + xzqdmPath + "\",\"查看\")";
                Formula link1 = new Formula(lenAtt-1, rowNum, resultFormula);
                attachmentSheet.addCell(link1);
            }
        } catch (Exception e) {
            // Rows already added for this mission stay in the sheet.
            sb.append("writeMediaIntoSheet : " + e.getMessage());
            return false;
        }

        return true;

    }

    /**
     * Reloads the mission from the database into the passed object, then appends its row;
     * writeMissionAttToFile runs this before the media rows so those use the loaded fields.
     */
    private boolean writeBasicAndJzIntoSheet(Mission mission, StringBuffer sb) {
        if (WyjzDbManager.getInstance(context) == null) {
            return false;
        }
        if (!WyjzDbManager.getInstance(context).loadMission(mission.id, mission, sb)) {
            return false;
        }

        try {
            int rowNum = basicSheet.getRows();
            // With no header row nothing is written, yet success is reported.
            if (rowNum <= 0) {
                return true;
            }

            String[] basic = buildBasicRow(basicHeaders, mission);
            int basicLen = basic.length;
            for (int i=0;i<basicLen;i++) {
                Label label = new Label(i, rowNum, basic[i]);
                basicSheet.addCell(label);
            }

            String tbrow = mission.isMyCreate?mission.ylTbbh:mission.tbbh;

            String xzqdmPath = mission.xzqdm + "\\" + tbrow;
            String resultFormula =
                    "HYPERLINK(\"" + xzqdmPath + "\",\"查看附件\")";
            Formula link = new Formula(basicLen-1, rowNum, resultFormula);
            basicSheet.addCell(link);
        } catch (Exception e) {
            sb.append("writeBasicAndJzIntoSheet : " + e.getMessage());
            return false;
        }

        return true;

    }

    /**
     * Builds fifteen cell values in column order of basicHeaders; the sixteenth entry stays empty
     * for the caller's formula.
     */
    private String[] buildBasicRow(String[] basicHeaders, Mission mission) {
        if (basicHeaders == null || mission == null) {
            return null;
        }

        String[] basicRow = new String[basicHeaders.length];
        basicRow[0] = StringUtil.getString(mission.id, " ");
        basicRow[1]=StringUtil.getString(mission.taskCode, " ");
        StringBuffer taskSb=new StringBuffer();
        // The task name is looked up by task code; any error message from the lookup goes into a
        // throwaway buffer.
        WyjzDbManager.getInstance(context).getTaskName(basicRow[1],taskSb,new StringBuffer());
        basicRow[2]=StringUtil.getString(taskSb.toString()," ");
        basicRow[3] = StringUtil.getString(MissionUtil.getDisplayBh(mission)," ");
        basicRow[4] = StringUtil.getString(mission.xzqdm, " ");
        basicRow[5] = StringUtil.getString(mission.xzqmc, " ");

        // Area is formatted with the shared Common.df pattern.
        basicRow[6] = String.valueOf(Common.df.format(mission.tbmj));
        basicRow[7] = StringUtil.getString(mission.tblx, " ");
        basicRow[8] = StringUtil.getString(mission.bzsm, " ");

        // Only wyjg equal to 1 is shown as correct; every other value is shown as incorrect.
        basicRow[9] = mission.wyjg == 1 ? "正确" : "不正确";
        basicRow[10] = StringUtil.getString(mission.wylx, " ");
        basicRow[11] = StringUtil.getString(mission.wyjl, " ");

        basicRow[12] = mission.isMyCreate ? "是" : "否";
        double x = mission.center.dLon;
        // Negative coordinates become 0.0, as in the attachment sheet.
        basicRow[13] = x >= 0 ? String.valueOf(x) : "0.0";
        double y = mission.center.dLat;
        basicRow[14] = y >= 0 ? String.valueOf(y) : "0.0";

        return basicRow;
    }

    /**
     * Writes each header only while its sheet is empty, so repeated calls on the same workbook add
     * no duplicate header rows.
     */
    private boolean createSheetHeader(StringBuffer sb) {
        sb.setLength(0);
        boolean bSucc = true;

        try {
            int rowNum = basicSheet.getRows();
            if (rowNum == 0) {
                int lenBasic = basicHeaders.length;
                for (int i=0;i<lenBasic;i++) {
                    Label label = new Label(i, 0, basicHeaders[i]);
                    basicSheet.addCell(label);
                }
            }

            rowNum = attachmentSheet.getRows();
            if (rowNum == 0) {
                int lenBasic = attachmentHeaders.length;
                for (int i=0;i<lenBasic;i++) {
                    Label label = new Label(i, 0, attachmentHeaders[i]);
                    attachmentSheet.addCell(label);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sb.append("createSheetHeader error: " + e.getMessage());
            bSucc = false;
        }

        return bSucc;
    }

    /**
     * Writes the sheet rows first, then the media files, stopping at the first failure; sb holds
     * the message of the failing step.
     */
    public boolean writeMission(Mission mission, File file,String keyValue, StringBuffer sb) {
        if (!writeMissionAttToFile(file, mission, keyValue, sb)) {
            return false;
        }
        if (mission == null) {
            return false;
        }
        if (!writeAllMedia(file, mission, keyValue, sb)) {
            return false;
        }

        return true;
    }

    public boolean writeMissionAttToFile(File file, Mission mission, String keyValue, StringBuffer sb) {
        sb.setLength(0);
        boolean bSucc = false;
        try {
            // The workbook is created on the first call after construction or after closeWorkbook,
            // and both sheets are made with it.
            if (workbook == null) {
                workbook = Workbook.createWorkbook(file);
                basicSheet = workbook.createSheet("图斑信息", 0);
                attachmentSheet = workbook.createSheet("附件表", 1);
            }

            // Headers go first so the row counts checked by the row writers are above zero.
            if (!createSheetHeader(sb)) {
                return false;
            }
            if (!writeBasicAndJzIntoSheet(mission, sb)) {
                return false;
            }
            if (!writeMediaIntoSheet(mission, keyValue, sb)) {
                return false;
            }

            return true;
        } catch (Exception e) {
            sb.append("writeMissionAttToFile error: " + e.toString());
        }

        // Reached only when an exception is caught, so it returns false.
        return bSucc;

    }

    /**
     * Reloads one media record in full by id and writes it into xzqdmPath under the same name the
     * attachment sheet links to.
     */
    public boolean saveMediaFile(String xzqdmPath, String mediaId, Mission mission, String keyValue, StringBuffer sb) {
        sb.setLength(0);
        MissionMedia media = new MissionMedia();
        if (WyjzDbManager.getInstance(context) == null) {
            return false;
        }
        // Clears sb first, so writeAllMedia hands each file its own buffer and keeps the
        // messages of the files that failed.
        if (!WyjzDbManager.getInstance(context).loadMissionMedia(mediaId, media, keyValue, sb)) {
            return false;
        }

        String type = "";
        String suffix = ".jpg";
        // Same type-to-letter mapping as writeMediaIntoSheet; unknown types keep an empty letter
        // and .jpg.
        switch (media.type) {
            case 1:
                switch (media.subType) {
                    case 1:
                        type = "Y";
                        break;
                    case 2:
                        type = "J";
                        break;
                    default:
                        type = "T";
                        break;
                }
                break;
            case 2:
                type = "S";
                break;
            case 3:
                type = "V";
                suffix = ".mp4";
                break;
            default:
                break;
        }


        // Creates the target folder here too, since this method is public and may be called
        // without writeAllMedia.
        FileUtil.mkDirs(xzqdmPath);
        String tbrow = mission.isMyCreate?mission.ylTbbh:mission.tbbh;
        String filename = mission.isMyCreate?(mission.ylTbbh + "_" + type + media.index + suffix):(StringUtil.getString(mission.taskCode,"")
                +"_"+StringUtil.getString(mission.xzqdm,"")+"_"+StringUtil.getString(tbrow,"")+"_"+type + media.index + suffix);
        // Photos and other non-video media are written from the bytes held in media.data.
        if (media.type != 3) {
            String fileFullName = String.format(Locale.getDefault(), "%s/%s", xzqdmPath, filename);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(fileFullName);
                fos.write(media.data);
                fos.close();
            } catch (Exception e) {
                sb.append(e.toString());
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            // Videos are stored encrypted and are decrypted into the target folder
            if (!DencryptUtil.decryptFile(media.videoPath, xzqdmPath, filename, keyValue, sb)) {
                return false;
            }
        }

        return true;

    }

    /**
     * Saves the workbook to its file and clears the shared workbook so the next export starts a
     * fresh one.
     */
    public boolean closeWorkbook(StringBuffer sb) {
        sb.setLength(0);
        boolean bSucc = true;

        try {
            if (workbook != null) {
                // jxl saves only on write(); close() alone discards the content. If write throws,
                // the workbook is still closed and reset.
                workbook.write();
                workbook.close();
                workbook = null;
            }

        } catch (Exception e) {
            // The message says writeAndInitBook although it is reported from this method.
            sb.append("writeAndInitBook error: " + e.getMessage());
            bSucc = false;
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception ignored) {
                }
                workbook = null;
            }
        }

        return bSucc;
    }

    /**
     * Copies every media file of the mission into file's folder/xzqdm/tbrow; file is the workbook
     * path, so the sheet's relative links resolve from it.
     */
    public boolean writeAllMedia(File file, Mission mission, String keyValue, StringBuffer sb) {
        sb.setLength(0);
        String tbrow = mission.isMyCreate?mission.ylTbbh:mission.tbbh;
        String xzqdmPath = file.getParent() + "/" + mission.xzqdm + "/" + tbrow;
        FileUtil.mkDirs(xzqdmPath);

        List<MissionMedia> medias = new ArrayList<>();
        // The list is read only to get the ids; each file is reloaded by id in saveMediaFile.
        if (!WyjzDbManager.getInstance(context).getMissionMedias(mission.id, medias, keyValue, sb)) {
            return false;
        }

        boolean bSucc = true;
        // A failing file does not stop the loop; its message is added to sb and the overall result
        // becomes false.
        for (int i = 0; i < medias.size(); i++) {
            StringBuffer mediaSb = new StringBuffer();
            boolean b = saveMediaFile(xzqdmPath, medias.get(i).id, mission, keyValue, mediaSb);
            if (!b) {
                bSucc = false;
                sb.append(mediaSb);
            }
        }
        return bSucc;
    }
}
