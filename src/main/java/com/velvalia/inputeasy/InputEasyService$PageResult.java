package com.velvalia.inputeasy;

/**
 * Plain holder for a start index, an end index and a selected key, with no logic.
 */
class InputEasyService$PageResult
{
	public int startIndex;
	public int selectKey;
	public int endIndex;
	final InputEasyService this$0;

	InputEasyService$PageResult(InputEasyService service)
	{
		this$0 = service;
	}
}
