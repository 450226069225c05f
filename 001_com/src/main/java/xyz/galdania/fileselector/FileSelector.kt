package xyz.galdania.fileselector

// 版本号
const val VERSION = "0.0.9"
