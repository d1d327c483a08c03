/*
 * Checks that two StringToDouble calculators, one in net.lanneria.ogose.lang and one in the
 * default package, give the same results for arithmetic, precedence, powers, functions, constants,
 * exponent notation and variables. Each check overload runs one expression through both
 * calculators and uses the expression text as the failure message. Another test captures what
 * Test1 and Test2 print and compares it with the expected lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

// Runs every job of both copies: net.lanneria.ogose.lang.StringToDouble and the default-package one.
public class StringToDoubleTest{
	/**
	 * Absolute tolerance, so results with rounding error, such as 2*pi or sin(pi/2), still pass.
	 */
	private static final double DELTA = 1e-12;

	private static void check(double want,String S){
		assertEquals(S,want,new net.lanneria.ogose.lang.StringToDouble().calculate(S),DELTA);
		assertEquals(S,want,new StringToDouble().calculate(S),DELTA);
	}

	private static void check(double want,String S,String variable,double value){
		assertEquals(S,want,new net.lanneria.ogose.lang.StringToDouble().calculate(S,variable,value),DELTA);
		assertEquals(S,want,new StringToDouble().calculate(S,variable,value),DELTA);
	}

	@Test
	public void arithmetic(){
		check(9.0,"5-4*(2-3)");
		check(42.0,"2*((3+4)*(5-2))");
		check(2.0,"8/2/2");
		check(-3.0,"-(1+2)");
		check(39916800.0,"1*2*3*4*5*6*7*8*9*10*11");
	}

	@Test
	public void oneVariable(){
		check(16.0,"3*a+1","a",5);
		check(16.0,"x^2+2*x+1","x",3);
	}

	@Test
	public void severalVariables(){
		String[] var = {"x","y","z"};
		double[] value = {4,3,-1};
		assertEquals(-6.0,new net.lanneria.ogose.lang.StringToDouble().calculate("2-(3*x)+y-z",var,value),DELTA);
		assertEquals(-6.0,new StringToDouble().calculate("2-(3*x)+y-z",var,value),DELTA);
	}

	@Test
	public void functions(){
		check(5.0,"sqrt(16)+1");
		check(3.0,"max(min(1,2),min(3,4))");
		double r = new net.lanneria.ogose.lang.StringToDouble().calculate("random()");
		assertTrue(r >= 0 && r < 1);
		r = new StringToDouble().calculate("random()");
		assertTrue(r >= 0 && r < 1);
	}

	@Test
	public void constants(){
		check(6.283185307179586,"2*pi");
		check(1.0,"sin(pi/2)");
	}

	@Test
	public void power(){
		check(1024.0,"2^10");
		// Expecting -4 means the power binds tighter than a leading minus: -(2^2), not (-2)^2,
		// which the next line writes out.
		check(-4.0,"-2^2");
		check(4.0,"(0-2)^2");
		check(0.5,"2^(-1)");
		check(4.0,"sqrt(4)^2");
		check(4.0,"2^sqrt(4)");
	}

	@Test
	public void exponentForm(){
		check(0.003,"1.5E-3*2");
		check(1.0,"sqrt(1E-10)*1E5");
	}

	@Test
	public void examplesPrintTheirResults(){
		// Uses the platform line separator so the expected text matches println output on any
		// system.
		String want = "9.0" + System.lineSeparator() + "16.0" + System.lineSeparator() + "-6.0" + System.lineSeparator();
		assertEquals(want,printed(true));
		assertEquals(want,printed(false));
	}

	private static String printed(boolean test1){
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Sends System.out into the buffer; the finally block restores it even if main throws, so
		// later tests keep printing normally.
		System.setOut(new PrintStream(buf));
		try{
			if(test1)
				Test1.main(new String[0]);
			else
				Test2.main(new String[0]);
		}finally{
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void multiplyAndDivideBeforeAddAndSubtractLeftToRight(){
		check(3.0,"10-4-3");
		check(9.0,"12/4*3");
	}

	@Test
	public void bracketsInsideFunctionArguments(){
		check(6.0,"max((1+2)*2,5)");
	}

	@Test
	public void signAfterExponentBelongsToTheNumber(){
		// 1E+2-1 is 100-1 = 99, so the plus after E counts as the exponent's sign, not as an
		// addition.
		check(99.0,"1E+2-1");
		check(1.0E-4 - 1,"(1/10000)-1");
	}

	@Test
	public void logTakesOneOrTwoArguments(){
		check(1.0,"log(e)");
		check(3.0,"log(2,8)");
	}

	@Test
	public void unknownNameCountsAsZero(){
		// Only x is bound, so q evaluates to 0 and the result is 0+1 = 1.
		check(1.0,"q+1","x",3);
	}
}
