/*
 * Parses a pipe-separated configuration string into a total length, an initial character and three
 * begin/length pairs, keeping the field defaults unless the string splits into exactly five parts.
 */
package app.collector;

import android.util.Log;

public final class HandleCodeConfig {

    public int handleLength = 13;
    public char handleCharInitial = 50;//2
    public int firstBeginIndex = 1;
    public int firstLength = 5;
    public int secondBeginIndex = 5;
    public int secondLength = 9;
    public int thirdBeginIndex = 9;
    public int thirdLength = 12;

    public HandleCodeConfig(String pconfig) {

        // split drops trailing empty strings, so a value ending in "|" yields fewer than five
        // parts and the defaults stay.
        String[] pp = pconfig.split("\\|");
        if (pp.length == 5){
            try{
                if (pp[0].equals("*")){
                    handleLength =0;
                }
                else{
                    handleLength = Integer.valueOf(pp[0]);
                }
                handleCharInitial = pp[1].charAt(0);

                String[] pp2 = pp[2].split("\\,");
                // Begin positions arrive 1-based and are stored 0-based: for "13|2|2,5|7,3|10,4"
                // the first pair gives firstBeginIndex 1 and firstLength 5.
                firstBeginIndex = (Integer.valueOf(pp2[0])) - 1;
                firstLength = Integer.valueOf(pp2[1]);

                pp2 = pp[3].split("\\,");
                secondBeginIndex = (Integer.valueOf(pp2[0])) - 1;
                secondLength = Integer.valueOf(pp2[1]);

                pp2 = pp[4].split("\\,");
                thirdBeginIndex = (Integer.valueOf(pp2[0])) - 1;
                thirdLength = Integer.valueOf(pp2[1]);

            } catch(Exception pe){
                // Any parse failure lands here, leaving fields set before it with new values and
                // the rest with their defaults.
                System.err.println("Erro ao processar handlecode: "+pe.getMessage());
            }
        } //else uses the default values

        Log.d("mk001", "pconfig:"+ pconfig);
        Log.d("mk001", "handlecode_length:"+ handleLength);
        Log.d("mk001", "handlecode_char_ini:"+ handleCharInitial);
        Log.d("mk001", "handlecode_cod_beginIndex:"+ firstBeginIndex);
        Log.d("mk001", "handlecode_cod_beginIndex:"+ firstLength);
        Log.d("mk001", "handlecode_cod_beginIndex:"+ secondBeginIndex);
        Log.d("mk001", "handlecode_cod_beginIndex:"+ secondLength);
        Log.d("mk001", "handlecode_cod_beginIndex:"+ thirdBeginIndex);
        Log.d("mk001", "handlecode_cod_beginIndex:"+ thirdLength);

    }
}
