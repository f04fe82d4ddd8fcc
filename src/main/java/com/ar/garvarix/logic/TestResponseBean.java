/*
 * Holds one test attempt: the level, the user's and the correct answer arrays, and a score that
 * computeScore derives from comparing them index by index, or that setScore sets directly.
 */
package com.ar.garvarix.logic;

public class TestResponseBean
{
    private int level;
	private int[] userAnswers = null;
	private int[] correctAnswers = null;
	private double score;

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getLevel()
    {
        return level;
    }
    
	public void setUserAnswers(int[] newUserAnswers)
	{
		userAnswers = newUserAnswers;
	}
	
	public int[] getUserAnswers()
	{
		return userAnswers;
	}
	
	public void setCorrectAnswers(int[] newCorrectAnswers)
	{
		correctAnswers = newCorrectAnswers;
	}
	
	public int[] getCorrectAnswers()
	{
		return correctAnswers;
	}
	
	/**
	 * Both arrays must be set and longer than questionIndex.
	 */
	public boolean getIsCorrectAnswers(int questionIndex)
	{
		return (correctAnswers[questionIndex] == userAnswers[questionIndex]);
	}
	
	public void setScore(double newScore)
	{
		score = newScore;
	}
	
	public double getScore()
	{
		return score;
	}
	
	public int getPercentScore()
	{
		// A score of 3 correct out of 4 is 0.75, so this gives 75. A NaN score casts to 0.
		return (int)Math.floor(score * 100);
	}
	
	public double computeScore()
	{
		//compute the score and save it in score, returning that score
		int numberCorrect = 0;
		// The question count comes from correctAnswers. If userAnswers is shorter, the loop throws
		// ArrayIndexOutOfBoundsException.
		int numberOfQuestions = correctAnswers.length;
		for(int i = 0; i < numberOfQuestions; i++)
		{
			if(getIsCorrectAnswers(i)) numberCorrect++;
		}
		// Floating division. With zero questions the result is 0/0, which is NaN and not an
		// exception.
		score = (double)numberCorrect/numberOfQuestions;
		
		return score;
	}
}
