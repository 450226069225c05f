package xyz.galdania.fileselector

// 返回值 key
const val RESULT_KEY = "extra_result"
