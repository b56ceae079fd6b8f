package cn.talneren.study.bean;

import java.util.Random;

/**
 * Encouragement lines for a wrong answer in practice.
 */
public class Encourages {

    private static final String[] DATA = {
            "别灰心，再接再厉！",
            "错误是进步的开始，加油！",
            "坚持就是胜利，继续努力！",
            "再看一遍解析，下次一定能做对！",
            "每道错题都是一次提高的机会！",
            "不要放弃，你离成功只差一步！"
    };

    private Random random = new Random();

    /**
     * One encouragement line, picked at random, shown after a wrong answer.
     */
    public String getRandomData() {
        return DATA[random.nextInt(DATA.length)];
    }
}
