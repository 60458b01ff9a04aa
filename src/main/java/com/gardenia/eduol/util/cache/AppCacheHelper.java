/*
 * Persists app state in one CacheStore reached through a lazily created singleton, and hands it
 * back as typed objects. Plain entities sit under fixed keys and are cast on read, so a key
 * holding another type makes its getter throw. Lists are stored as JSON text via ListJsonParser,
 * parsed back with a TypeToken and mostly de-duplicated in order on the way out. Map-shaped
 * records (bookmarks, downloads, share ids, did strings) are read whole, changed and written back
 * whole under one key. The order config string, a '|'-separated list of 'key,middle,number'
 * entries, is also parsed here.
 */
package com.gardenia.eduol.util.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.course.CourseNew;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.entity.mine.APPSHARE;
import com.gardenia.eduol.entity.other.Book;
import com.gardenia.eduol.entity.other.Bookmarks;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.SaveProblem;
import com.gardenia.eduol.entity.video.VideoDown;
import com.gardenia.eduol.util.json.ListJsonParser;
import com.taltevan.base.network.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * APP本地缓存存取
 */
public class AppCacheHelper implements ServiceFactory.SessionStore {

	/**
	 * Volatile, so the double-checked creation in getInstance cannot hand another thread a
	 * half-built helper.
	 */
	private static volatile AppCacheHelper instance = null;
	/**
	 * Created from the application context in the constructor; the accessors below read and write
	 * through it.
	 */
	public CacheStore cache = null;

	private AppCacheHelper() {
		cache = CacheStore.create(BaseApplication.getAppContext());
	}

	public static AppCacheHelper getInstance() {
		// The outer check skips locking once the instance exists; the inner one stops two threads
		// that both saw null from building two helpers.
		if (instance == null) {
			synchronized(AppCacheHelper.class) {
				if (instance == null) {
					instance = new AppCacheHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Keyed by the bare course id as text, so it shares the key space with the named keys; a null
	 * id returns null instead of reading the "null" key.
	 */
	public HomeVideoBean getHomeVideo(Integer cid) {
		if (cid == null) {
			return null;
		}
		Object object = cache.get(String.valueOf(cid));
		if (object != null) {
			return (HomeVideoBean) object;
		} else {
			return null;
		}
	}

	public CourseNew getSelectCourse() {
		Object object = cache.get("SelectCourse");
		if (object != null) {
			return (CourseNew) object;
		} else {
			return null;
		}
	}
	/**
	 * Returns the text between the first and last comma of the first entry whose numeric key
	 * equals productConfig, e.g. "3,a,1|7,b,2" with 7 gives "b". No match, a null detail or any
	 * exception (entry without a comma, non-numeric key, null config) gives null.
	 */
	public String getConfigValue(OrderDetial detial,int productConfig){
		try {
			if(detial!=null&&!detial.getConfig().equals("")){
				String[] add = detial.getConfig().split("\\|");
				if(add==null)
					return null;
				else{
					for(int i=0;i<add.length;i++){
						String key= add[i].substring(0, add[i].indexOf(",")).toString();
						if(key!=null&&Integer.valueOf(key).equals(productConfig)){
							return add[i].substring(add[i].indexOf(",")+1, add[i].lastIndexOf(",")).toString();
						}
					}
				}
			}
		} catch (Throwable e) {
			return null;
		}
		return null;
	}
	/**
	 * Same parsing, but productConfig is a comma-separated list of keys compared as text; entries
	 * are scanned in config order, so "3,a,1|7,b,2" with "7,3" gives "a".
	 */
	public String getConfigValueByIds(OrderDetial detial,String productConfig){
		try {
			if(detial!=null&&!detial.getConfig().equals("")){
				String[] add = detial.getConfig().split("\\|");
				String[] pro = productConfig.split(",");
				if(add==null)
					return null;
				else{
					for(int i=0;i<add.length;i++){
						String key= add[i].substring(0, add[i].indexOf(",")).toString();
						for(int s=0;s<pro.length;s++){
							if(key!=null&&pro[s].equals(key)){
								return add[i].substring(add[i].indexOf(",")+1, add[i].lastIndexOf(",")).toString();
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			return null;
		}
		return null;
	}
	/**
	 * A null id is dropped so nothing lands under the "null" key.
	 */
	public void saveHomeVideo(Integer cid, HomeVideoBean homeVideoBean) {
		if (cid == null) {
			return;
		}
		cache.put(String.valueOf(cid), homeVideoBean);
	}

	/**
	 * Empty list when nothing is stored, null when parsing throws, so callers must handle both.
	 */
	public List<SaveProblem> getChapterProblems(Integer cid) {
		List<SaveProblem> saveProblems = new ArrayList<SaveProblem>(0);
		try {
			String problemsStr = cache.getString("ChapterSaveProblem" + cid);
			if (problemsStr != null) {
				saveProblems = new ListJsonParser<SaveProblem>().parseListByType(problemsStr, new TypeToken<List<SaveProblem>>() {}.getType());
			}
			if (saveProblems != null) {
				// Rebuilding through a LinkedHashSet drops duplicates by the element's equals
				// while keeping first-seen order.
				LinkedHashSet h = new LinkedHashSet(saveProblems);
				saveProblems.clear();
				saveProblems.addAll(h);
			}
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return saveProblems;
	}

	/**
	 * Drops any stored problem with the same did-question id and appends the new one last, so an
	 * updated answer moves to the end; if the read returned null, the stored list becomes just
	 * this problem.
	 */
	public void saveChapterProblem(Integer pointCode, SaveProblem problem) {
		if (problem == null) {
			return;
		}
		List<SaveProblem> problems = new ArrayList<SaveProblem>(0);
		List<SaveProblem> list = this.getChapterProblems(pointCode);
		if (list != null) {
			LinkedHashSet h = new LinkedHashSet(list);
			list.clear();
			list.addAll(h);
		}
		if (list != null && !list.isEmpty()) {
			for (SaveProblem saveProblem : list) {
				if (saveProblem != null && !saveProblem.getDidQuestionId().
						equals(problem.getDidQuestionId())) {
					problems.add(saveProblem);
				}
			}
		}
		problems.add(problem);

		this.removeKey("ChapterSaveProblem" + pointCode);
		String problemsStr = ListJsonParser.toJson(problems);
		cache.put("ChapterSaveProblem" + pointCode, problemsStr);
	}

	public void saveChapterPageIndex(Integer pointCode, String isSpecial) {
		if (pointCode == null || TextUtils.isEmpty(isSpecial)) {
			return;
		}
		cache.put("ChapterPageIndex" + pointCode, isSpecial);
	}

	public User getUser() {
		Object object = cache.get("Emaccount");
		if (object != null) {
			return (User) object;
		} else {
			return null;
		}
	}

	public void saveUser(User user) {
		cache.put("Emaccount", user);
	}

	public Course getDeftCourse() {
		Object object = cache.get("DeftCourse");
		if (object != null) {
			return (Course) object;
		} else {
			return null;
		}
	}

	public void saveDeftCourse(Course course) {
		cache.put("DeftCourse", course);
	}

	public void saveCourseLevel(CourseLevelBean courseLevelBean) {
		cache.put("CourseLevel", courseLevelBean);
	}

	public CourseLevelBean getCourseLevel() {
		Object object = cache.get("CourseLevel");
		if (object != null) {
			return (CourseLevelBean) object;
		} else {
			return null;
		}
	}

	/**
	 * Session text for ServiceFactory.SessionStore, kept under the "Session" key.
	 */
	@Override
	public String getSession() {
		return cache.getString("Session");
	}

	@Override
	public void saveSession(String session) {
		cache.put("Session", session);
	}

	/**
	 * A parse that throws leaves the initial empty list, while a null from the parser is returned
	 * as is.
	 */
	public List<QuestionLib> getQuestionLibs() {
		List<QuestionLib> questionLibs = new ArrayList<QuestionLib>(0);
		try {
			String questionLibsStr = cache.getString("QuestionLib");
			questionLibs = new ListJsonParser<QuestionLib>().parseListByType(questionLibsStr, new TypeToken<List<QuestionLib>>() {}.getType());	
			if (questionLibs != null) {
				LinkedHashSet h = new LinkedHashSet(questionLibs);
				questionLibs.clear();
				questionLibs.addAll(h);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return questionLibs;
	}

	/**
	 * Reads and parses the stored list twice, then appends without a duplicate check; duplicates
	 * are only filtered on later reads.
	 */
	public void addQuestionLib(QuestionLib questionLib) {
		List<QuestionLib> questionLibs = new ArrayList<QuestionLib>();
		if (this.getQuestionLibs() != null) {
			questionLibs.addAll(this.getQuestionLibs());
		}
		questionLibs.add(questionLib);
		String str = ListJsonParser.toJson(questionLibs);
		cache.put("QuestionLib", str);
	}

	public List<SaveProblem> getSaveProblems() {
		List<SaveProblem> saveProblems = new ArrayList<SaveProblem>(0);
		try {
			String problemsStr = cache.getString("SaveProblem");
			if (problemsStr != null) {
				saveProblems = new ListJsonParser<SaveProblem>().parseListByType(problemsStr, new TypeToken<List<SaveProblem>>() {}.getType());	
			}
			if (saveProblems != null) {
				LinkedHashSet h = new LinkedHashSet(saveProblems);
				saveProblems.clear();
				saveProblems.addAll(h);
			}
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return saveProblems;
	}

	/**
	 * Appends to the de-duplicated stored list with no replacement by id, unlike
	 * saveChapterProblem; the set already holds the entries, so clearing list first loses nothing.
	 */
	public void addSaveProblem(SaveProblem sProblem) {
		List<SaveProblem> problems = new ArrayList<SaveProblem>(0);
		List<SaveProblem> list = this.getSaveProblems();
		if (list != null) {
			LinkedHashSet h = new LinkedHashSet(list);
			list.clear();
			problems.addAll(h);
		}
		problems.add(sProblem);

		this.removeKey("SaveProblem");
		String problemsStr = ListJsonParser.toJson(problems);
		cache.put("SaveProblem", problemsStr);
	}

	/**
	 * Bookmarks wraps an insertion-ordered bookId-to-page map. Removing an existing key before put
	 * moves that book to the end, since LinkedHashMap keeps a re-put key in its old place. A
	 * stored wrapper with no map is replaced by a fresh one.
	 */
	public void saveBookmark(Integer bookId, Integer page) {
		LinkedHashMap<Integer, Integer> booMap = null;
		Bookmarks bookmarks = null;

		Object object = cache.get("Bookmarks");
		if (object != null) {
			bookmarks = (Bookmarks) object;
			booMap = bookmarks.getBooMap();
		}
		if (booMap == null) {
			booMap = new LinkedHashMap<Integer, Integer>();
			bookmarks = new Bookmarks();
		} else if (booMap.get(bookId) != null){
			booMap.remove(bookId);
		}
		booMap.put(bookId, page);
		bookmarks.setBooMap(booMap);
		this.removeKey("Bookmarks");
		cache.put("Bookmarks", bookmarks);
	}

	/**
	 * 0 means no bookmark: nothing stored or no entry for this book.
	 */
	public int getBookmarkPage(Integer bookId) {
		Bookmarks bookmarks = null;
		LinkedHashMap<Integer, Integer> booMap = null;
		Object object = cache.get("Bookmarks");
		if (object == null) {
			return 0;
		}
		bookmarks = (Bookmarks) object;
		booMap = bookmarks.getBooMap();

		if (booMap.get(bookId) != null) {
			return booMap.get(bookId);
		} else {
			return 0;
		}
	}

	//是否首次进入
	public String getIsFirst() {
		return cache.getString("IsFirst");
	}

	public void setIsFirst(String isFirst) {
		cache.put("IsFirst", isFirst);
	}

	//是否屏蔽私密题
	public String getIsShowPrivate() {
		return cache.getString("IsShowPrivate");
	}

	public void setIsShowPrivate(String isShowPrivate) {
		cache.put("IsShowPrivate", isShowPrivate);
	}

	//是否首次定位
	public String getIsFirstLocation() {
		return cache.getString("isFirstLocation");
	}

	public void setIsFirstLocation(String isFirstLocation) {
		cache.put("isFirstLocation", isFirstLocation);
	}

	public String getXkbOnly() {
		return cache.getString("XkbOnly");
	}

	public void setXkbOnly(String xkbOnly) {
		cache.put("XkbOnly", xkbOnly);
	}

	//添加一个String到列表
	public void appendToList(String savedKey, String saved) {
		// Empty key or value is ignored; the value is appended even if already present, and a list
		// that failed to parse is started over.
		if (TextUtils.isEmpty(savedKey) || TextUtils.isEmpty(saved)) {
			return;
		}
		List<String> strs = this.getStringList(savedKey);
		if (strs == null) {
			strs = new ArrayList<String>();
		}
		strs.add(saved);
		String strsStr = ListJsonParser.toJson(strs);
		cache.put(savedKey, strsStr);
	}
	//获取CourseNew列表
	public List<CourseNew> getCourseNewList() {
		// Null when nothing or an empty string is stored, or when parsing fails.
		List<CourseNew> list = null;
		try {
			String allListStr = cache.getString("couseNewList");
			if (allListStr != null && !allListStr.equals("")) {
				list = new ListJsonParser<CourseNew>().parseListByType(allListStr, new TypeToken<List<CourseNew>>(){}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	//保存CourseNew列表
	public void saveCourseNewList(List<CourseNew> list) {
		// A null list stores the empty string, which getCourseNewList reads back as null.
		String couresStr = "";
		if (list != null) {
			this.removeKey("couseNewList");
			couresStr = ListJsonParser.toJson(list);
		}
		cache.put("couseNewList", couresStr);
	}

	public List<String> getStringList(String key) {
		// Null for a missing or empty value and for text that fails to parse; Throwable is caught,
		// so parser errors never reach the caller.
		List<String> list = null;
		String str = "";
		try {
			str = cache.getString(key);
			if (!TextUtils.isEmpty(str)) {
				list = new ListJsonParser<String>().parseListByType(str, new TypeToken<List<String>>(){}.getType());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getDocumentShare() {
		return cache.getString("DocumentShare");
	}

	public void setDocumentShare(String documentShare) {
		cache.put("DocumentShare", documentShare);
	}

	public void saveString(String savedKey, String saved) {
		cache.put(savedKey, saved);
	}

	public String getStringOrDefault(String savedKey) {
		// Falls back to the literal "default" for a missing or empty value.
		String value = cache.getString(savedKey);
		return TextUtils.isEmpty(value) ? "default" : value;
	}

	public void removeKey(String savedKey) {
		cache.remove(savedKey);
	}

	//获取课程列表
	public List<Course> getIndexCourseList() {
		List<Course> list = null;
		try {
			String allListStr = cache.getString("indexCouselist");
			if (allListStr != null && !allListStr.equals("")) {
				list = new ListJsonParser<Course>().parseListByType(allListStr, new TypeToken<List<Course>>(){}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	//保存课程列表
	public void saveIndexCourseList(List<Course> list) {
		String couresStr = "";
		if (list != null) {
			this.removeKey("indexCouselist");
			couresStr = ListJsonParser.toJson(list);
		}
		cache.put("indexCouselist", couresStr);
	}

	//保存BookList列表
	public void saveBooksList(List<Book> list) {
		// Unlike the course savers, the old key is removed even for a null list, which is then
		// stored as the empty string.
		this.removeKey("BooksList");
		String couresStr = "";
		if (list != null) {
			couresStr = ListJsonParser.toJson(list);
		}
		cache.put("BooksList", couresStr);
	}

	/**
	 * The stored VideoDown doubles as a container holding an id-to-VideoDown map; returns the
	 * entry for id or null.
	 */
	public VideoDown getVideoDown(int id) {
		Object object = cache.get("VideoDown");
		if (object != null) {
			VideoDown down = (VideoDown) object;
			LinkedHashMap<Integer, VideoDown> vmap = down.getVmap();
			if (vmap.get(id) != null) {
				return vmap.get(id);
			}
		}
		return null;
	}

	/**
	 * Same read-modify-write as saveBookmark: remove then put moves a re-saved id to the end of
	 * the ordered map, and the whole container is written back.
	 */
	public void saveVideoDown(int id, VideoDown d) {
		LinkedHashMap<Integer, VideoDown> vmap = null;
		VideoDown down = null;
		Object object = cache.get("VideoDown");
		if (object != null) {
			down = (VideoDown) object;
			vmap = down.getVmap();
		}
		if (vmap == null) {
			vmap = new LinkedHashMap<Integer, VideoDown>();
			down = new VideoDown();
		} else if (vmap.get(id) != null){
			vmap.remove(id);
		}
		vmap.put(id, d);
		down.setVmap(vmap);
		cache.put("VideoDown", down);
	}

	/**
	 * Needs a cached user and default course; parses the user's order config and returns a
	 * one-entry map of middle field to trailing number, e.g. "3,a,1|7,b,2" with id 7 gives {b=2}.
	 * Unlike getConfigValue, exceptions are not caught here.
	 */
	public Map<String,Integer> getConfigMap(int id) {
		Map<String, Integer> config=new HashMap<String, Integer>();
		if (this.getUser() == null) {
			return null;
		}
		if (this.getDeftCourse() != null) {
			OrderDetial orderDetial = this.getUser().getOrderDetial();
			if (orderDetial != null && !orderDetial.getConfig().equals("")) {
				String[] add = orderDetial.getConfig().split("\\|");
				if (add == null) {
					return null;
				} else {
					for (int i = 0; i < add.length; i++) {
						String key = add[i].substring(0, add[i].indexOf(",")).toString();
						if (key != null && Integer.valueOf(key).equals(id)) {
							config.put(add[i].substring(add[i].indexOf(",") + 1, add[i].lastIndexOf(",")).toString(),
									Integer.valueOf(add[i].substring(add[i].lastIndexOf(",")+1, add[i].length())));
							return config;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same entry parsing on a caller-supplied string with no user or course check; null for null,
	 * empty or no match.
	 */
	public Map<String,Integer> parseConfigMap(int id, String myconfig) {
		Map<String, Integer> config=new HashMap<String, Integer>();
		if(myconfig!=null&&!myconfig.equals("")){
			String[] add = myconfig.split("\\|");
			for(int i=0;i<add.length;i++){
				String key= add[i].substring(0, add[i].indexOf(",")).toString();
				if(Integer.valueOf(key).equals(id)){
					config.put(add[i].substring(add[i].indexOf(",")+1, add[i].lastIndexOf(","))
							.toString(), Integer.valueOf(add[i].substring(add[i].lastIndexOf(",")+1,
									add[i].length())));
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * 0 when no share map is stored or it has no entry for key.
	 */
	public int getShareConfig(int key) {
		APPSHARE shareid =  (APPSHARE) cache.get("ConfigShare");
		if(shareid!=null&&shareid.getShmap()!=null&&shareid.getShmap().get(key)!=null){
			return shareid.getShmap().get(key);
		}else{
			return 0;
		}
	}

	/**
	 * An existing non-empty map is updated in place; an empty one is swapped for a fresh map
	 * holding only this pair.
	 */
	public void saveShareConfig(int key, int id) {
		APPSHARE shareid = (APPSHARE) cache.get(
				"ConfigShare");
		Map<Integer, Integer> shmap=new HashMap<Integer, Integer>();
		if (shareid != null) {
			if (shareid.getShmap().size() != 0) {
				shareid.getShmap().put(key, id);
			} else {
				shmap.put(key, id);
				shareid.setShmap(shmap);
			}
		} else {
			shareid=new APPSHARE();
			shmap.put(key, id);
			shareid.setShmap(shmap);
		}
		cache.put("ConfigShare", shareid);
	}

	public String getSavedDid(int saveKey) {
		// Stored as a raw LinkedHashMap of key to accumulated text; null when absent.
		Object object = cache.get("SaveDidid");
		if (object != null) {
			LinkedHashMap<Integer, String>  map = (LinkedHashMap<Integer, String> ) object;
			if (map.get(saveKey) != null) {
				return map.get(saveKey); 
			}
		}
		return null;
	}

	/**
	 * Key 0 is ignored. When the key already holds a value and saved is non-null, saved is
	 * appended, e.g. "12" then "34" gives "1234"; otherwise saved overwrites, null included.
	 */
	public void saveDid(int saveKey, String saved) {
		if (saveKey == 0) {
			return;
		}
		LinkedHashMap<Integer, String> map = null;
		Object object = cache.get("SaveDidid");
		if (object != null) {
			map = (LinkedHashMap<Integer, String>) object; 
		}
		if (map == null) {
			map = new LinkedHashMap<Integer, String>();
		}
		if (map.size() != 0 && map.get(saveKey) != null && saved != null) {
			map.put(saveKey, map.get(saveKey)+saved);
		} else {
			map.put(saveKey, saved);
		}
		cache.put("SaveDidid", map);
	}

	public Integer getUserId() {
		// Null when no user is cached.
		return this.getUser() != null ? this.getUser().getId() : null;
	}
}
