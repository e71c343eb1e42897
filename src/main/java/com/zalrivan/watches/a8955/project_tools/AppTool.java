/*
 * Two static helpers: identify groups project IDs into a small code, and checkIMEI tests an IMEI's
 * final check digit.
 */
package com.zalrivan.watches.a8955.project_tools;

public class AppTool {
    /**
     * 16 gives 0; 19 or 21 give 1; 22 gives 2; any other ID gives 3.
     */
    public static int identify(int projectID){
        int identify;
        if (16 == projectID) {
            identify = 0;
        } else if (19 == projectID||21==projectID) {
            identify = 1;
        } else if (22 == projectID) {
            identify = 2;
        } else {
            identify = 3;
        }

        return identify;
    }

    public static boolean checkIMEI(String IMEI) {
        boolean flag=false;
        // The length must be exactly 15, so the body is 14 digits and the pairwise loop ends
        // evenly.
        if (IMEI!=null&&IMEI.length()-1==14) {
            String imeiBody = IMEI.substring(0, IMEI.length() - 1), checkDigit = "";
            char[] chars = imeiBody.toCharArray();
            int resultInt = 0;
            // Luhn sum: odd positions as-is, even positions doubled
            for (int i = 0; i < chars.length; i++) {
                // A non-digit character makes parseInt throw NumberFormatException, which is not
                // caught here.
                int digit=Integer.parseInt(String.valueOf(chars[i]));
                i++;
                int temp=Integer.parseInt(String.valueOf(chars[i]))*2;
                resultInt+=digit+(temp<10?temp:temp-9);
            }
            resultInt=resultInt%10;
            // A doubled 7 gives 14 and counts as 5; a total of 43 leaves 3, so the check digit is
            // 7.
            checkDigit=(resultInt==0?"0":(10-resultInt)+"");
            if (IMEI.equals(imeiBody+checkDigit)){
                flag=true;
            }
        }else {
            flag=false;
        }
        return flag;
    }
}
