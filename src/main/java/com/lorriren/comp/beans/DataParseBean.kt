package com.lorriren.comp.beans

// 表单数据模型
class DataParseBean {
    // 表单组件
    var formData: CompBean = CompBean()
}
