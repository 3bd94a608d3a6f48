package se.braravo.android.tools;

public class StringTools {

  /** If higher than 100k it prints the number in thousands, e.g. 150k instead of 150000. */
  public static String capThousandsOnHundredK(int theNumber)
  {
    String returnString = "";
    if (theNumber > 100000)
    {
      // Integer division truncates, so 150999 prints "150k", while exactly 100000 prints in full.
      returnString = ""+(theNumber/1000)+"k";
    }
    else
    {
      returnString = ""+theNumber;
    }
    return returnString;
  }


  /** If higher than 1M it prints the number in thousands, e.g. 1500k instead of 1500000. */
  public static String capThousandsOnMillion(int theNumber)
  {
    String returnString = "";
    if (theNumber > 1000000)
    {
      // Truncates, so 1500999 prints "1500k", while exactly 1000000 prints in full.
      returnString = ""+(theNumber/1000)+"k";
    }
    else
    {
      returnString = ""+theNumber;
    }
    return returnString;
  }
  
  
  public static String secondsToText(double seconds)
  {
    String output = "";                  
    
    // The fraction is dropped, so 59.9 prints "0:59".
    int secNum = (int) seconds;		   

    int minutes = secNum / 60;
    int sec = secNum - minutes * 60;

    
    // Seconds are padded to two digits, e.g. 125 gives "2:05". Minutes are not capped, so 3600
    // gives "60:00".
    output = ""+minutes+":"+(sec < 10 ? "0" : "")+sec;
    
    return output;  
  
  }

  public static String secondsToTextWithUnits(double seconds)
  {
    String output = "";                  
    
    int secNum = (int) seconds;		   

    int minutes = secNum / 60;
    int sec = secNum - minutes * 60;

    
    output = ""+minutes+"m:"+(sec < 10 ? "0" : "")+sec+"s";
    
    return output;  
  
  }

  
  public static String capThousandsOnMillion(long theNumber)
  {
    String returnString = "";
    if (theNumber > 1000000)
    {
      returnString = ""+(theNumber/1000)+"k";
    }
    else
    {
      returnString = ""+theNumber;
    }
    return returnString;
  }
  
  public static String percentage(double theNumber, int max)
  {
	  // theNumber is a fraction where 1 is 100 percent, rounded to tenths of a percent first, so
	  // 0.1299 gives "13.0 %". 0.12345 gives intPart 12 and decimal 123 - 120 = 3, i.e. "12.3 %".
	  int intPart = (int) (theNumber * 1000 + 0.5) / 10;
	  // First decimal of the percentage, rounded
	  int decimal = (int) (theNumber * 1000 + 0.5) - intPart * 10;

	  
	  return "" + intPart + "." + decimal + " %";


  }

}
