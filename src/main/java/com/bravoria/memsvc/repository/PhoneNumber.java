/*
 * Holds a phone number with an optional extension and formats them as one string.
 */
package com.bravoria.memsvc.repository;

public class PhoneNumber implements java.io.Serializable
{
   private static final long serialVersionUID = -4284312547361012725L;

   private String number;
   private String extension;

   public String getExtension()
   {
      return extension;
   }

   public String getNumber()
   {
      return number;
   }

   public void setExtension(String ext)
   {
      // A null extension is ignored and the old value stays, so pass an empty string to clear it.
      if (ext != null)
         extension = ext.trim();
   }

   public void setNumber(String num)
   {
      number = num;
   }

   public String toString()
   {
      // For example, number "1234" with extension "56" gives "1234 x56", and a null number gives
      // just " x56".
      StringBuffer strBuf = new StringBuffer(number != null ? number : "");
      if (extension != null && extension.length() > 0)
         strBuf.append(" x" ).append(extension);
      return strBuf.toString();
   }


}
