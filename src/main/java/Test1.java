/**
 * Runs three sample evaluations through the packaged StringToDouble (no variables, one variable,
 * three variables) and prints 9.0, 16.0 and -6.0.
 */
class Test1{
   public static void main(String[] args){
      net.lanneria.ogose.lang.StringToDouble h = new net.lanneria.ogose.lang.StringToDouble();
      double dret;
      dret = h.calculate("5-4*(2-3)");
      System.out.println(Double.toString(dret));
      dret = h.calculate("3*a+1","a",5);
      System.out.println(Double.toString(dret));
      String[] var = {"x","y","z"};
      double[] value = {4,3,-1};
      dret = h.calculate("2-(3*x)+y-z",var,value);
      System.out.println(Double.toString(dret));
   }
}
