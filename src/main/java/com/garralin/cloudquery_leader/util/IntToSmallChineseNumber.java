/*
 * Spells integers of one to five digits as lower-case Chinese numerals by recursion. ToCH emits
 * the leading digit with its place word and inserts 零 or 一 where the remainder needs it. It then
 * recurses on the remainder until a single digit is left.
 */
package com.garralin.cloudquery_leader.util;

public class IntToSmallChineseNumber {

    //单个阿拉伯数字转小写中文
    private static String GetCH(int s)
    {
        // Zero and any value outside 1–9 give the empty string. This is how ToCH drops zero units,
        // so 20 ends up as 二十.
        String rString="";
        switch (s)
        {
            case 1:
                rString = "一";
                break;
            case 2:
                rString = "二";
                break;
            case 3:
                rString = "三";
                break;
            case 4:
                rString = "四";
                break;
            case 5:
                rString = "五";
                break;
            case 6:
                rString = "六";
                break;
            case 7:
                rString = "七";
                break;
            case 8:
                rString = "八";
                break;
            case 9:
                rString = "九";
                break;
        }
        return rString;
    }

    //阿拉伯数字转小写中文
    public static String ToCH(int intseq)
    {
        String s = String.valueOf(intseq);
        String rString="";
        if (s.length()==1)
        {
            rString +=GetCH(intseq);
        }
        else if (s.length()==2)
        {
            // Teens drop the leading 一, so 15 becomes 十五 while 25 becomes 二十五.
            if (s.charAt(0)=='1')
            {
                rString += "" + "十";
            }
            else
            {
                rString += "" + GetCH(intseq/10) + "十";
            }
            rString += ToCH(intseq%10);
        }
        else if (s.length()==3)
        {
            rString += GetCH(intseq/100) + "百";
            int tenstr = (intseq % 100);
            // A one-digit remainder gets 零, so 105 gives 一百零五. A remainder in the teens gets an
            // explicit 一 because the recursive call drops it, so 115 gives 一百一十五.
            if (tenstr != 0 && (String.valueOf(tenstr)).length() < 2)
            {
                rString += "零";
            }
            else if (tenstr / 10 == 1)
            {
                rString += "一";
            }
            rString += ToCH(intseq % 100);
        }
        else if (s.length()==4)
        {
            rString += GetCH(intseq/1000) + "千";
            int tenstr = (intseq % 1000);
            // Any nonzero remainder under 100 gets one 零. So 1005 gives 一千零五, and 1015 gives 一千零十五
            // because the recursion on 15 starts with a bare 十.
            if (tenstr != 0 && (String.valueOf(tenstr)).length() < 3)
            {
                rString += "零";
            }
            rString += ToCH(intseq % 1000);
        }
        else if (s.length()==5)
        {
            // Ten-thousands use 萬 with the same 零 rule, so 10005 gives 一萬零五.
            rString += GetCH(intseq/10000) + "萬";
            int tenstr = (intseq % 10000);
            if (tenstr != 0 && (String.valueOf(tenstr)).length() < 4)
            {
                rString += "零";
            }
            rString += ToCH(intseq % 10000);
        }

        return rString;
    }


}
