package com.talriza.activity.orderSeat;

import android.view.View;
import android.widget.CompoundButton;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;

public class OrderDetailOneActivity extends HDLRootActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Prefers the "one_count" value of dinner item i and falls back to "half_counts", which may
     * itself be null.
     */
    private String getmenunumber(int i) {
        String menunumber = "";
        if (FoodListActivity.dinnerInfos.get(i).get("one_count") != null) {
            menunumber = (String) FoodListActivity.dinnerInfos.get(i).get("one_count");
        } else {
            menunumber = (String) FoodListActivity.dinnerInfos.get(i)
                    .get("half_counts");
        }
        return menunumber;
    }

    private String setMeatMenuId(int i, int j) {
        String meatmenu = BasketListActivity.goMeatIdList.get(i);
        // Entries look like "[12, 34]": the first and last characters are cut off, "12, 34" splits
        // into "12" and " 34", and the space is then removed. An entry shorter than two characters
        // throws, and j must be below the element count.
        String[] dishiddata = meatmenu.substring(1,
                BasketListActivity.goMeatIdList.get(i).length() - 1).split(",");
        String meatid = "";
        if (dishiddata[j].contains(" ")) {
            meatid = dishiddata[j].replace(" ", "");
        } else {
            meatid = dishiddata[j];
        }
        return meatid;
    }

    private String setVegetableMenuId(int i, int j) {
        String vegetablemenu = BasketListActivity.goVegetableIdList.get(i);
        // Same bracket stripping and space removal as setMeatMenuId.
        String[] dishiddata = vegetablemenu.substring(
                1,
                BasketListActivity.goVegetableIdList.get(i).length() - 1)
                .split(",");
        String vegetableid = "";
        if (dishiddata[j].contains(" ")) {
            vegetableid = dishiddata[j].replace(" ", "");
        } else {
            vegetableid = dishiddata[j];
        }
        return vegetableid;
    }

    private String setMeatNums(int i, int j) {
        String meatnums = BasketListActivity.goMeatNumsList.get(i);
        // Same entry format as the id lists, e.g. "[2, 1]" gives "2" and "1".
        String[] numsdata = meatnums.substring(1,
                BasketListActivity.goMeatNumsList.get(i).length() - 1).split(",");
        String nums = "";
        if (numsdata[j].contains(" ")) {
            nums = numsdata[j].replace(" ", "");
        } else {
            nums = numsdata[j];
        }
        return nums;
    }

    private String setVegetableNums(int i, int j) {
        String vegetablenums = BasketListActivity.goVegetableNumsList.get(i);
        String[] numsdata = vegetablenums.substring(1,
                BasketListActivity.goVegetableNumsList.get(i).length() - 1)
                .split(",");
        String nums = "";
        if (numsdata[j].contains(" ")) {
            nums = numsdata[j].replace(" ", "");
        } else {
            nums = numsdata[j];
        }
        return nums;
    }

    /** Builds the pack XML for the pan and seasoning entries of basket item i, or null without pans. */
    private String setPanSeasoningXml(int i) {
        // Only the emptiness of the pan list is checked; i must still be a valid index here and in
        // goSeasoningList, goMenuIdList and goNumberList.
        if (BasketListActivity.goPanList != null
                && BasketListActivity.goPanList.size() > 0) {
            String panstr = BasketListActivity.goPanList.get(i);
            String[] panstrdata = panstr.substring(1,
                    BasketListActivity.goPanList.get(i).length() - 1)
                    .split(",");
            String panseasoningxml = "";
            // "[]" leaves one empty element, so one pack with an empty dishid is still produced.
            for (int j = 0; j < panstrdata.length; j++) {
                String otherpanxml = pan(j, panstrdata);
                // Pan packs use innerid 1 and come before the seasoning packs, which use innerid
                // 2. Each pack counts one dish and repeats the basket quantity as packnums.
                panseasoningxml += "<pack>"
                        + "<packid>"
                        + BasketListActivity.goMenuIdList.get(i)
                        + "</packid>"
                        + "<innerid>1</innerid><dishid>"
                        + otherpanxml
                        + "</dishid><nums>1</nums><packnums>"
                        + BasketListActivity.goNumberList.get(i)
                        + "</packnums>" + "</pack>";
            }
            String seasoningstr = BasketListActivity.goSeasoningList.get(i);
            String[] seasoningstrdata = seasoningstr.substring(1,
                    BasketListActivity.goSeasoningList.get(i).length() - 1)
                    .split(",");
            String seasoningtempxml = "";
            for (int j = 0; j < seasoningstrdata.length; j++) {
                String otherseasoningxml = seasoning(j, seasoningstrdata);
                seasoningtempxml += "<pack><packid>"
                        + BasketListActivity.goMenuIdList.get(i) + "</packid>"
                        + "<innerid>2</innerid>" + "<dishid>"
                        + otherseasoningxml + "</dishid>"
                        + "<nums>1</nums><packnums>"
                        + BasketListActivity.goNumberList.get(i) + "</packnums>"
                        + "</pack>";
            }
            return panseasoningxml + seasoningtempxml;
        }
        return null;
    }

    private String pan(int j, String[] panstrdata) {
        String panxml = "";
        // Every space is removed, not only leading ones, so "1 2" becomes "12".
        String panindexml = panstrdata[j];
        if (panindexml.contains(" ")) {
            panxml = panindexml.replace(" ", "");
        } else {
            panxml = panindexml;
        }
        return panxml;
    }

    private String seasoning(int j, String[] seasoningstrdata) {
        String xml = "";
        String indexml = seasoningstrdata[j];
        if (indexml.contains(" ")) {
            xml = indexml.replace(" ", "");
        } else {
            xml = indexml;
        }
        return xml;
    }

}
