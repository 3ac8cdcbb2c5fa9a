package com.melvivia.music.guess

// 保存当前tab索引的key
const val CURRENTINDEX = "currTabIndex"
