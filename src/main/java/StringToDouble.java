/**
 * Evaluates an arithmetic expression string to a double, handling +, -, *, /, ^, parentheses,
 * named functions, e, pi and caller-supplied variables. After a calculate overload fills the
 * shared variable table, Calculate rewrites each bracket's contents, innermost first, into the
 * comma-joined text of its evaluated values. expToTerm then splits that text at top-level signs,
 * and termToDouble splits each term at * and /. Each factor is valued by pow, funcToDouble or
 * hensu_dainyu.
 */
public class StringToDouble{
	/**
	 * Read by hensu_dainyu: variables[i] maps to value[i], and only the first variable_num names
	 * are searched. Every calculate call overwrites all three fields.
	 */
	private String[] variables;
	private double[] value;
	private int variable_num;

	/**
	 * The place stack holds the positions of up to ten open brackets at once. Each ')' pops its
	 * match and replaces the enclosed text, so 5-4*(2-3) becomes 5-4*(-1.0), which expToTerm
	 * reduces to 9.0.
	 */
	private double Calculate(String S,String[] variables,double[] value){
		this.variables = variables ;
		this.value = value ;
		double ans = 0.0 ;
		int save = 0,x = 0;
		int place[] = new int[10];
		String str;
		StringBuffer new_exp;
		// replace the contents of each innermost bracket pair with its evaluated value(s)
		outer:
		while(S.lastIndexOf(")") >= save){
			for(int i = save;i < S.length();i++){
				switch(S.charAt(i)){
				case '(':
					place[x] = i;
					x++;
					break;
				case ')':
					x--;
					str = S.substring(place[x]+1,i);
					
					str = kakkonai_bunkatu(str);

					new_exp = new StringBuffer(S);
					new_exp.replace(place[x]+1,i,str);
					S = new_exp.toString();
					// The rewrite changed the length, so save is set just past the ')' of the
					// rewritten pair, while the outer '(' positions stay stacked. In (1+(2)) the
					// inner pair becomes (2.0), save = 3+3+2 = 8, and the outer ')' at index 8
					// comes next.
					save = place[x]+str.length()+2;

					continue outer;
				default:
					break;
				}
			}
		}
		ans = expToTerm(S);

		return ans;
	}


	/**
	 * value needs at least variables.length entries.
	 */
	public double calculate(String S,String[] variables,double[] value){
		this.variable_num = variables.length;
		return Calculate(S,variables,value);
	}

	public double calculate(String S,String variable,double value){
		this.variables = new String[1];
		this.value = new double[1];

		this.variables[0] = variable;
		this.value[0] = value;

		this.variable_num = 1;
		return Calculate(S,this.variables,this.value);
	}

	/**
	 * A variable_num of zero keeps the placeholder name from ever matching.
	 */
	public double calculate(String S){
		this.variables = new String[1];
		this.value = new double[1];

		this.variables[0] = "no_use";
		this.value[0] = 0;

		this.variable_num = 0;
		return Calculate(S,this.variables,this.value);
	}


	/**
	 * Values each comma-separated piece with expToTerm and rejoins the results, so 1,2+3 becomes
	 * 1.0,5.0. kakko starts at -1 so the first piece begins at index 0, and ten pieces fit. Inner
	 * brackets are already flattened, so one inside/outside flag is enough to skip their commas,
	 * as in max(1.0,2.0)+1.
	 */
	private String kakkonai_bunkatu(String S){
		String ans;
		int i, outside=1, kakko[] = new int[10], arg=0;
		kakko[0] = -1;

		double argValue[] = new double[10];
		
		for(i=0;i < S.length()-1;i++){
			switch(S.charAt(i)){
			case '(':
				outside = 0 ;
				break;

			case ')':
				outside = 1 ;
				break;

			case ',':
				if(outside != 0){
					argValue[arg] = expToTerm(S.substring(kakko[arg]+1,i));
					arg++;
					kakko[arg] = i;
				}
				break;

			default:
				break;
			}
		}
						
		argValue[arg] = expToTerm(S.substring(kakko[arg]+1));

		ans = new Double(argValue[0]).toString();
		for(int j=0;j< arg;j++){
			ans = ans+","+argValue[j+1];
		}

		return ans;
	}
	
	/**
	 * Numeric text parses directly. Otherwise e, pi and then the variable table are tried, and a
	 * later matching name wins. An unknown name yields 0.0.
	 */
	private double hensu_dainyu(String str){
		double answer = 0.0;
		try{
			answer = Double.valueOf(str);
		}catch(Exception nfe){
			if(str.equals("e")){
				answer = Math.E;
			}
			if(str.equals("pi")){
				answer = Math.PI;
			}
			for(int i = 0; i < variable_num; i++){
				if(str.equals(variables[i])){
					answer =value[i];
				}
			}	
		}
		return answer;
	}
	

	/**
	 * The appended comma lets the last argument end at a comma like the others, so 1.0,2.0 yields
	 * two values and empty text yields none. An unmatched function name returns 0.0.
	 */
	private double funcToDouble(String funcString,String val){
		double ans=0.0;
		String S;
		int num=0;
		double[] value = new double[10];
		

		S = val+",";
		
		while(S.length() > 1){
			value[num] = new Double(S.substring(0,S.indexOf(","))).doubleValue();
			S = S.substring(S.indexOf(",")+1);
			num++;
		}
	

		if(funcString.equals("random")){
			ans = Math.random();
		} else if(funcString.equals("sqrt")){
			ans = Math.sqrt(value[0]);
		} else if(funcString.equals("sin")){
			ans = Math.sin(value[0]);
		} else if(funcString.equals("exp")){
			ans = Math.exp(value[0]);
		} else if(funcString.equals("cos")){
			ans = Math.cos(value[0]);
		} else if(funcString.equals("tan")){
			ans = Math.tan(value[0]);
		} else if(funcString.equals("abs")){
			ans = Math.abs(value[0]); 
		} else if(funcString.equals("log") && num==1){
			ans = Math.log(value[0]);
		} else if(funcString.equals("asin")){
			ans = Math.asin(value[0]);
		} else if(funcString.equals("acos")){
			ans = Math.acos(value[0]);
		} else if(funcString.equals("atan")){
			ans = Math.atan(value[0]);
		} else if(funcString.equals("ceil")){
			ans = Math.ceil(value[0]);
		} else if(funcString.equals("floor")){
			ans = Math.floor(value[0]);
		} else if(funcString.equals("rint")){
			ans = Math.rint(value[0]);
		} else if(funcString.equals("round")){
			ans = Math.round(value[0]);
		} else if(funcString.equals("max")){
			ans = Math.max(value[0],value[1]);
		} else if(funcString.equals("min")){
			ans = Math.min(value[0],value[1]);
		} else if(funcString.equals("atan2")){
			ans = Math.atan2(value[0],value[1]);
		} else if(funcString.equals("pow")){
			ans = Math.pow(value[0],value[1]);
		} else if(funcString.equals("log") && num==2){
			// The first argument is the base: log(2,8) gives ln 8 / ln 2.
			ans = Math.log(value[1]) / Math.log(value[0]); 
		} else if(funcString.equals("remainder")){
			ans = Math.IEEEremainder(value[0],value[1]);
		} 
		
		return ans;	 		
	}

	/**
	 * A + or - starts a new term only at depth zero and not at index 0, so a leading sign stays in
	 * its term. The terms, twenty at most, are then summed left to right. With y=3 and z=-1,
	 * 2-(12.0)+y-z gives 2-12+3+1 = -6.0.
	 */
	private double expToTerm(String str){
		String[] term = new String[20];
		char[] pm = new char[20];

		int depth = 0 ,checkConstantExpression;
		int count = 0;
		double ans =0.0;

		term[0] = "";
		checkConstantExpression = 1;

		for(int i=0;i < str.length();i++){
			switch(str.charAt(i)){
			case '(':
				depth++;
				term[count] = term[count] + str.charAt(i);
				checkConstantExpression = 1;
				break;

			case ')':
				depth--;
				term[count] = term[count] + str.charAt(i);
				checkConstantExpression = 1;
				break;

			case '+':
				if(depth == 0 && i !=0 && checkConstantExpression != 0 ){
					pm[count] = '+';
					count++;
					term[count] = "";
					checkConstantExpression = 1;
				}
				else
					term[count] = term[count] + str.charAt(i);
				break;

			case '-':
				if(depth == 0 && i !=0 && checkConstantExpression != 0 ){
					pm[count] = '-';
					count++;
					term[count] = "";
					checkConstantExpression = 1;
				}
				else
					term[count] = term[count] + str.charAt(i);
				break;

			// Bracket results come back as Double.toString text, which uses this form below 1e-3
			// or from 1e7 up, e.g. 1.0E-4.
			case 'E':
				// a sign right after an exponent marker belongs to the number
				checkConstantExpression = 0;
				term[count] = term[count] + str.charAt(i);
				break;

			default:
				term[count] = term[count] + str.charAt(i);
				checkConstantExpression = 1;
				break;
			}
		}

		ans = termToDouble(term[0]);

		for(int i=0;i < count;i++){
			switch(pm[i]){
			case '+':
				ans += termToDouble(term[i+1]);
				break;

			case '-':
				ans -= termToDouble(term[i+1]);
				break;

			default:
				break;
			}
		}				
		return ans;
	}

	private double pow(String A,String B){
		double ans = 0.0;
		double A_,B_;
	
		if(A.indexOf("(") == -1)
			A_ = hensu_dainyu(A);
		else
			A_ = termToDouble(A);
		
		if(B.indexOf("(") == -1)
			B_ = hensu_dainyu(B);
		else
			B_ = termToDouble(B);

		ans = Math.pow(A_,B_);

		return ans;

	}


	/**
	 * The appended * sentinel closes the last factor. mdm[k] is the operator after factor k, so
	 * the sentinel is never applied. Factors combine left to right, so 8/2*2 gives 8.0, and an
	 * empty term gives 0.0.
	 */
	private double termToDouble(String term){
		String S;
		String[] A = new String[20];
		String[] B = new String[20];
		char[] mdm = new char[20];
		int i = 0,j=0,n,N;
		double[] C = new double[20];
		double ans;

		S=term+"*";
	
		n = S.indexOf("*");
		N = S.indexOf("/");
		if(N!= -1)
			n = Math.min(n,N);

		while(n > 0){
			A[j] = S.substring(0,n);
			int base = A[j].indexOf("(");
			
			int minus = 0;
			// The minus is applied after ^, so -2^2 gives -4.0.
			if(A[j].charAt(0) == '-')
				minus = 1;

			int a = A[j].indexOf("^"); 

			if(a == -1){
				if(minus != 0 ){
					A[j] = A[j].substring(1);
					base = A[j].indexOf("(");
				}
				
				if(base == 0){
					B[j] = A[j].substring(1,A[j].indexOf(")"));
					C[j] = new Double(B[j]).doubleValue();
				}

				else if(base > 0){
					B[j] = A[j].substring(base + 1,A[j].indexOf(")"));
					A[j] = A[j].substring(0,base);
					C[j] = funcToDouble(A[j],B[j]);
				}

				else if(base == -1){
					C[j] = hensu_dainyu(A[j]);
				}	
			}
			else{
				if(minus != 0 ){
					A[j] = A[j].substring(1);
					a = A[j].indexOf("^");
				}
			
				C[j] = pow(A[j].substring(0,a),A[j].substring(a+1));
			}
			
			if(minus != 0)
				C[j] = -1.0 * C[j];

			mdm[j] = S.charAt(n);
			j++;

			S = S.substring(n+1);
			n = S.indexOf("*");
			N = S.indexOf("/");
			if(N!= -1)
				n = Math.min(n,N);
		}
	



		ans = C[0];


		for(i=0;i < j-1;i++){

			switch(mdm[i]){
			case '*':
				ans *= C[i+1];
				break;
			case '/':
				ans /= C[i+1];
				break;
			default:
				break;
			}
		}


		return ans;

	}
}
