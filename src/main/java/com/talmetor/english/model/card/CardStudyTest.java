/*
 * Records one test result against a subcategory: a position, a total, a score and a long test
 * time. These are stored in public int and long fields that can be read directly or through the
 * matching accessors. Unlike the other card models, it is not Serializable.
 */
package com.talmetor.english.model.card;

public class CardStudyTest {


	public int id;
	public int subCatId;
	public int studyPos;
	public int total;
	public int testScore;
	/**
	 * Held as a long; this class does not fix its unit.
	 */
	public long testTime;

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public int getSubCatId() {
		return subCatId;
	}

	public void setSubCatId(final int subCatId) {
		this.subCatId = subCatId;
	}

	public int getStudyPos() {
		return studyPos;
	}

	public void setStudyPos(final int studyPos) {
		this.studyPos = studyPos;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(final int total) {
		this.total = total;
	}

	public int getTestScore() {
		return testScore;
	}

	public void setTestScore(final int testScore) {
		this.testScore = testScore;
	}

	public long getTestTime() {
		return testTime;
	}

	public void setTestTime(final long testTime) {
		this.testTime = testTime;
	}

	@Override
	public String toString() {
		return "HuiBenStudyTest{" +
				"id=" + id +
				", subCatId='" + subCatId + '\'' +
				", studyPos=" + studyPos +
				", total=" + total +
				", testScore=" + testScore +
				", testTime=" + testTime +
				'}';
	}
}
