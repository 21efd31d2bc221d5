package unnamed;

import android.graphics.Rect;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CandidateSelector {
	public static final String TAG = "";

	public abstract Rect computeBounds(
		final Candidate s,
		final Candidate e);

	/**
	 * 후보 점수를 계산합니다.
	 * @param s 평가할 후보
	 * @param e 기대 후보
	 * @return 후보 점수
	 */
	public abstract float score(
		final Candidate s,
		final Candidate e);

	public List<Candidate> sortByScore(
		final List<Candidate> candidates,
		final Candidate expected) {
		
		if (expected == null) {
			return candidates;
		}

		// 후보 점수화 및 점수 내림차순 정렬 수행
		Collections.sort(candidates, new Comparator<Candidate>() {
			@Override
			public int compare(
				final Candidate l, 
				final Candidate r){
				final float leftScore = score(l, expected);
				return Float.compare(score(r, expected), leftScore);
			}
		});

		return candidates;
	}

	/**
	 * candidates에서 가장 적합한 후보를 선택합니다.
	 * expected가 null이면 정렬하지 않은 목록의 첫 항목을 반환합니다.
	 * @param candidates 후보 목록
	 * @param expected 기대 후보
	 * @return 점수가 가장 높은 후보
	 */
	public Candidate selectBest(
		final List<Candidate> candidates,
		final Candidate expected) {

		// 후보 리스트 점수 내림차순 정렬 실시
		List<Candidate> ret = sortByScore(candidates, expected);

		// 점수 정렬 결과 디버깅
		Log.i(TAG, StringDecoder.decodeString("").intern() + expected);
		Log.i(TAG, StringDecoder.decodeString("").intern() + ret);

		return ret.get(0);
	}

}
