/*
 * Static checks over a form's field definitions. Two methods test whether every required field has
 * a value in a FormDataVo, and one maps a tag icon code to the list of storage field type indexes
 * it accepts. A field counts as required when its tagMust contains C100001 and its modelId is not
 * "-1". Text fields are looked up in the form's detail fields by modelId, while fields whose
 * tagIcon is "upload" are met by any non-empty media list. Neither check method changes its
 * inputs.
 */
package com.lorriren.datalibrary.bean.collcet;

import com.lorriren.datalibrary.enump.GdbFieldTypeEnum;
import com.lorriren.datalibrary.enump.TagIconEnum;
import com.lorriren.datalibrary.vo.collcet.FormDataVo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FormModuleFieldDo {

    /**
     * 校验必填字段：通过返回 2，未通过返回 1
     */
    public static int getCheckStatusCodeFinal(FormDataVo formData, List<FormModuleField> fieldList) {
        // Keeps only required fields, and a null tagMust counts as optional; upload fields stay in
        // this list so the media check below can find them.
        List<FormModuleField> fieldList2 = fieldList.stream().filter(v -> v.getTagMust() != null && v.getTagMust().contains("C100001")&&!"-1".equals(v.getModelId())).collect(Collectors.toList());

        for (FormModuleField fm : fieldList2) {
            if ("upload".equals(fm.getTagIcon())) {
                continue;
            }
            // A missing key and an empty string both fail. Any value whose toString is non-empty
            // passes, so 0 or a single space counts as filled.
            Object text = formData.getDetailFields().get(fm.getModelId());
            if (text == null || text.toString().equals("")) {
                // 基础信息必填项为空
                return 1;
            }
        }

        //是否校验图片或视频
        List<FormModuleField> fieldList3 = fieldList2.stream().filter(v -> v.getTagIcon() != null && "upload".equals(v.getTagIcon())).collect(Collectors.toList());

        // This point is reached only after every required text field passed, so with no required
        // upload field the form is complete.
        if (fieldList3.size() == 0) { //无图像多媒体必填字段
            return 2;
        } else { // 必填图像字段
            // One non-empty media list satisfies all required upload fields together; for example,
            // two required upload fields and one media item still give 2.
            if (formData.getMediasList() == null||formData.getMediasList().size() == 0 ) { //此处默认只有一个图片的字段
                // 上传图片为空
                return 1;
            }
        }
        return 2;
    }
    /**
     * 返回第一个未通过校验的必填字段描述，全部通过时返回空串
     */
    public static String getCheckStatusCodeFinalField(FormDataVo formData, List<FormModuleField> fieldList) {

        // Same filter as getCheckStatusCodeFinal plus a skip of modelIds starting with "main", so
        // the two methods can disagree: an empty required field with modelId main_x fails the code
        // check but is not reported here.
        List<FormModuleField> fieldList2 = fieldList.stream()
                .filter(v -> v.getTagMust() != null && v.getTagMust().contains("C100001")
                && !"-1".equals(v.getModelId()) && !v.getModelId().startsWith("main"))
                .collect(Collectors.toList());


        for (FormModuleField fm : fieldList2) {
            if ("upload".equals(fm.getTagIcon())) {
                continue;
            }
            Object text = formData.getDetailFields().get(fm.getModelId());
            if (text == null||text.toString().equals("")) {
                // Stops at the first failing field in list order, so only one description is
                // returned per call.
                return fm.getFieldDescription();
            }

        }
        //是否校验图片或视频
        List<FormModuleField> fieldList3 = fieldList2.stream().filter(v -> v.getTagIcon() != null && "upload".equals(v.getTagIcon())).collect(Collectors.toList());
        if (fieldList3.size() == 0) {
            return "";
        } else { // 必填图像字段
            if (formData.getMediasList() == null||formData.getMediasList().size()==0) { //此处默认只有一个图片的字段
                // The description of the first required upload field serves as the label for the
                // missing media.
                return fieldList3.get(0).getFieldDescription();
            }
        }
        return "";
    }

    /**
     * 根据tagIcon转fieldType
     */
    public static List<Integer> tagIcon2FieldType(String tagIcon) {
        List<Integer> list = new ArrayList<>();
        // Text-like controls accept string and text columns. Each branch adds its types in a fixed
        // order, and an unmatched code returns an empty list, not null.
        if (tagIcon.equals(TagIconEnum.INPUT.getCode()) || tagIcon.equals(TagIconEnum.SELECT.getCode())
                || tagIcon.equals(TagIconEnum.RADIO.getCode()) || tagIcon.equals(TagIconEnum.CHECKBOX.getCode())
                || tagIcon.equals(TagIconEnum.DATE_RANGE.getCode()) || tagIcon.equals(TagIconEnum.TIME_RANGE.getCode())) {
            list.add(GdbFieldTypeEnum.FieldTypeString.getIndex());
            list.add(GdbFieldTypeEnum.FieldTypeText.getIndex());

        } else if (tagIcon.equals(TagIconEnum.NUMBER.getCode())) {
            list.add(GdbFieldTypeEnum.FieldTypeShort.getIndex());
            list.add(GdbFieldTypeEnum.FieldTypeFloat.getIndex());
            list.add(GdbFieldTypeEnum.FieldTypeLong.getIndex());
            list.add(GdbFieldTypeEnum.FieldTypeDouble.getIndex());

        } else if (tagIcon.equals(TagIconEnum.DATE.getCode()) || tagIcon.equals(TagIconEnum.TIME.getCode())) {
            list.add(GdbFieldTypeEnum.FieldTDate.getIndex());
            list.add(GdbFieldTypeEnum.FieldTDateTime.getIndex());

        } else if (tagIcon.equals(TagIconEnum.RICH_TEXT.getCode())) {
            // The rich text branch lists text before string, the reverse of the order in the first
            // branch.
            list.add(GdbFieldTypeEnum.FieldTypeText.getIndex());
            list.add(GdbFieldTypeEnum.FieldTypeString.getIndex());
        }

        return list;
    }
}
