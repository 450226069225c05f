package com.cyvivo.interaction.model;

// 不在答题界面和点击老师推送拍照后 老师端取消作答上传界面
public class FunctionCloseUploadPicDialog {
}
