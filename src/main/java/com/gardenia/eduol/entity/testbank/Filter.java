/*
 * Mutable, serializable selection of practice questions. It holds five maps keyed by question id,
 * one for each question type, plus the chapter id and an Inforproblem naming the subcourse. Every
 * field starts null and is filled through its setter. Getters hand back the stored map objects
 * themselves, so changes made through them show in the Filter. Java serialization writes every
 * field, so the concrete map classes and Inforproblem must be serializable too.
 */
package com.gardenia.eduol.entity.testbank;

import java.io.Serializable;
import java.util.Map;

/**
 * The questions chosen for a practice, split by type (question id to type 1..5). Travels as the
 * "Filter" and "SelectMap" extras.
 */
public class Filter implements Serializable {

    /**
     * Fixed serialization id; if it changes, a Filter written with the old value fails to read
     * back.
     */
    private static final long serialVersionUID = 1L;

    // 单选
    private Map<Integer, Integer> tidanMap;
    // 多选
    private Map<Integer, Integer> tiduoMap;
    // 判断
    private Map<Integer, Integer> tipanMap;
    // 类型 4
    private Map<Integer, Integer> tibuMap;
    // 简答
    private Map<Integer, Integer> tijianeMap;
    // 章节id
    private Integer subid;
    /**
     * Carries the subcourse id, a separate level from the chapter id kept in subid.
     */
    private Inforproblem inforprobm;

    public Map<Integer, Integer> getTidanMap() {
        return tidanMap;
    }

    public void setTidanMap(Map<Integer, Integer> tidanMap) {
        this.tidanMap = tidanMap;
    }

    public Map<Integer, Integer> getTiduoMap() {
        return tiduoMap;
    }

    public void setTiduoMap(Map<Integer, Integer> tiduoMap) {
        this.tiduoMap = tiduoMap;
    }

    public Map<Integer, Integer> getTipanMap() {
        return tipanMap;
    }

    public void setTipanMap(Map<Integer, Integer> tipanMap) {
        this.tipanMap = tipanMap;
    }

    public Map<Integer, Integer> getTibuMap() {
        return tibuMap;
    }

    public void setTibuMap(Map<Integer, Integer> tibuMap) {
        this.tibuMap = tibuMap;
    }

    public Map<Integer, Integer> getTijianeMap() {
        return tijianeMap;
    }

    public void setTijianeMap(Map<Integer, Integer> tijianeMap) {
        this.tijianeMap = tijianeMap;
    }

    public Integer getSubid() {
        return subid;
    }

    public void setSubid(Integer subid) {
        this.subid = subid;
    }

    public Inforproblem getInforprobm() {
        return inforprobm;
    }

    public void setInforprobm(Inforproblem inforprobm) {
        this.inforprobm = inforprobm;
    }
}
