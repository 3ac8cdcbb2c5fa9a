/*
 * Builds the seed questions as entity objects in memory; nothing here touches the database.
 */
package com.melvivia.music.guess.base

import com.melvivia.music.guess.database.KnowledgeQuestionEnity

import java.util.ArrayList

/**
 * Seed rows for the knowledge quiz: 10 questions for each of the 4 categories of KnowledgeFragment.
 * Arguments: id, category id, question, four options, 1-based position of the right option.
 */
object InitKnowData {

    /**
     * Returns a new list on every call, so callers may change it freely.
     */
    fun knowData(): ArrayList<KnowledgeQuestionEnity> {
        // Rows are added in id order, 1 to 40, grouped by category.
        val list = ArrayList<KnowledgeQuestionEnity>()
        // 1 自然科学
        list.add(KnowledgeQuestionEnity(1, 1, "在标准大气压下，水的沸点是多少摄氏度？", "90", "100", "110", "120", 2))
        // Ids follow (category - 1) * 10 + n for the nth question of a category: this is question
        // 2 of category 1.
        list.add(KnowledgeQuestionEnity(2, 1, "空气中含量最多的气体是？", "氧气", "二氧化碳", "氮气", "氢气", 3))
        list.add(KnowledgeQuestionEnity(3, 1, "太阳系中体积最大的行星是？", "木星", "土星", "地球", "火星", 1))
        // The last argument 2 marks the second option, "30万", as right.
        list.add(KnowledgeQuestionEnity(4, 1, "光在真空中每秒大约传播多少千米？", "3万", "30万", "300万", "3000", 2))
        list.add(KnowledgeQuestionEnity(5, 1, "植物进行光合作用时吸收的气体是？", "氧气", "氮气", "氦气", "二氧化碳", 4))
        list.add(KnowledgeQuestionEnity(6, 1, "水的化学式是？", "CO2", "H2O", "O2", "NaCl", 2))
        // With 3 the third option, "皮肤", is the right one.
        list.add(KnowledgeQuestionEnity(7, 1, "人体最大的器官是？", "心脏", "肝脏", "皮肤", "肺", 3))
        // A last argument of 1 means the first option is right.
        list.add(KnowledgeQuestionEnity(8, 1, "离太阳最近的行星是？", "水星", "金星", "地球", "火星", 1))
        list.add(KnowledgeQuestionEnity(9, 1, "声音不能在哪里传播？", "空气", "水", "钢铁", "真空", 4))
        list.add(KnowledgeQuestionEnity(10, 1, "钻石主要由哪种元素组成？", "碳", "硅", "铁", "氧", 1))
        // 2 历史文化
        list.add(KnowledgeQuestionEnity(11, 2, "秦始皇统一六国是在哪一年？", "公元前221年", "公元前206年", "公元前256年", "公元前230年", 1))
        // Category 2 starts at id 11, since category 1 holds ids 1 to 10.
        list.add(KnowledgeQuestionEnity(12, 2, "东汉时改进造纸术的人是？", "毕昇", "蔡伦", "张衡", "祖冲之", 2))
        list.add(KnowledgeQuestionEnity(13, 2, "北宋时发明活字印刷术的人是？", "蔡伦", "沈括", "毕昇", "李时珍", 3))
        // The last argument ranges from 1 to 4 across all rows; here 4 picks the fourth option.
        list.add(KnowledgeQuestionEnity(14, 2, "下列哪一项不属于中国古代四大发明？", "造纸术", "指南针", "火药", "地动仪", 4))
        list.add(KnowledgeQuestionEnity(15, 2, "唐朝的都城是？", "长安", "杭州", "开封", "南京", 1))
        list.add(KnowledgeQuestionEnity(16, 2, "中国历史上唯一的正统女皇帝是？", "吕后", "武则天", "慈禧", "萧太后", 2))
        list.add(KnowledgeQuestionEnity(17, 2, "郑和下西洋发生在哪个朝代？", "宋朝", "元朝", "明朝", "清朝", 3))
        list.add(KnowledgeQuestionEnity(18, 2, "端午节相传是为了纪念哪位人物？", "屈原", "孔子", "李白", "岳飞", 1))
        list.add(KnowledgeQuestionEnity(19, 2, "《史记》的作者是？", "班固", "司马光", "司马迁", "陈寿", 3))
        // Closes category 2 at id 20.
        list.add(KnowledgeQuestionEnity(20, 2, "古埃及的金字塔是谁的陵墓？", "法老", "祭司", "将军", "商人", 1))
        // 3 生活常识
        list.add(KnowledgeQuestionEnity(21, 3, "北半球一年中白天最长的节气是？", "春分", "夏至", "秋分", "冬至", 2))
        // Category 3 covers ids 21 to 30.
        list.add(KnowledgeQuestionEnity(22, 3, "中国的火警电话是？", "110", "120", "119", "122", 3))
        list.add(KnowledgeQuestionEnity(23, 3, "中国的急救电话是？", "110", "120", "119", "114", 2))
        list.add(KnowledgeQuestionEnity(24, 3, "交通信号灯中表示停止通行的是？", "绿灯", "黄灯", "红灯", "蓝灯", 3))
        list.add(KnowledgeQuestionEnity(25, 3, "闰年的二月有多少天？", "28", "29", "30", "31", 2))
        list.add(KnowledgeQuestionEnity(26, 3, "油锅起火时，正确的做法是？", "用水浇灭", "盖上锅盖", "用嘴吹灭", "端起锅跑", 2))
        list.add(KnowledgeQuestionEnity(27, 3, "人体正常体温大约是多少摄氏度？", "35", "37", "39", "41", 2))
        // With 4 the right option is "12", the fourth one listed.
        list.add(KnowledgeQuestionEnity(28, 3, "一打鸡蛋是多少个？", "10", "20", "15", "12", 4))
        list.add(KnowledgeQuestionEnity(29, 3, "食盐的主要成分是？", "氯化钠", "碳酸钠", "碳酸钙", "氢氧化钠", 1))
        list.add(KnowledgeQuestionEnity(30, 3, "中国的国庆节是哪一天？", "7月1日", "8月1日", "5月1日", "10月1日", 4))
        // 4 文学知识
        list.add(KnowledgeQuestionEnity(31, 4, "《红楼梦》的作者是？", "吴承恩", "曹雪芹", "罗贯中", "施耐庵", 2))
        // Category 4 covers ids 31 to 40, ending the list at 40 rows.
        list.add(KnowledgeQuestionEnity(32, 4, "《西游记》中孙悟空的师父是？", "唐僧", "猪八戒", "沙僧", "观音", 1))
        list.add(KnowledgeQuestionEnity(33, 4, "“床前明月光”是哪位诗人写的？", "杜甫", "白居易", "李白", "王维", 3))
        list.add(KnowledgeQuestionEnity(34, 4, "被称为“诗圣”的唐代诗人是？", "李白", "杜甫", "王勃", "李商隐", 2))
        list.add(KnowledgeQuestionEnity(35, 4, "《三国演义》的作者是？", "罗贯中", "施耐庵", "吴承恩", "蒲松龄", 1))
        list.add(KnowledgeQuestionEnity(36, 4, "《哈姆雷特》的作者是？", "歌德", "雨果", "莎士比亚", "托尔斯泰", 3))
        list.add(KnowledgeQuestionEnity(37, 4, "鲁迅的原名是？", "周树人", "周作人", "沈雁冰", "舒庆春", 1))
        // Every row fills all eight constructor arguments, so none of the nullable entity fields
        // is null in the seed.
        list.add(KnowledgeQuestionEnity(38, 4, "《聊斋志异》的作者是？", "吴敬梓", "曹雪芹", "冯梦龙", "蒲松龄", 4))
        list.add(KnowledgeQuestionEnity(39, 4, "下列“唐宋八大家”中属于唐代的是？", "苏轼", "欧阳修", "韩愈", "王安石", 3))
        list.add(KnowledgeQuestionEnity(40, 4, "《水浒传》中被称为“及时雨”的是？", "林冲", "宋江", "武松", "李逵", 2))
        // Ids must stay unique here because id is the primary key of KnowledgeQuestionEnity.
        return list
    }
}
