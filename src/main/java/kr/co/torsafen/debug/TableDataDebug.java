package kr.co.torsafen.debug;

/**
 * Supplies test table data: row and column counts, plus the cell strings of one row per index.
 */
public interface TableDataDebug {
	/**
	 * 최초 데이터 초기화
	 * 
	 */
	public boolean debugInit();
	
	/**
	 * 라스트 데이터 낮춤
	 * 
	 */	
	public void debugFinal();
	
	/**
	 * 테스트 데이터 row값
	 * 
	 */		
	public int getRow();
	
	/**
	 * 테스트 데이터 col 값
	 * 
	 */		
	public int getCol();
	
	/**
	 * 셀 데이터
	 * 
	 */			
	public String[] getData(int nRow);
}
