/*
 * Builds search Index entries from news records supplied by the injected news service. getAll
 * fetches the news list and passes each item through convert, which links the entry to the item's
 * detail page and tags it with the configured category. The service and category are set through
 * setters and start null, so both should be set before getAll or convert runs.
 */
package com.alnerex.plat.service.impl;

import com.alnerex.plat.service.SysNewsService;
import com.alnerex.plat.vo.PfNewsVo;
import com.alnerex.search.Index;
import com.alnerex.search.service.IndexBuilder;

import java.util.ArrayList;
import java.util.List;

public class SysNewsIndexBuilder implements IndexBuilder<PfNewsVo> {
    @Override
    public String getCategory() {
        return category;
    }

    public String getUrl(String... param) {
        // Only the first argument is read as the news id. Calling this with no arguments throws
        // ArrayIndexOutOfBoundsException.
        return "news!viewEnterDetail.action?pnv.newsId=" + param[0];
    }

    public List<Index> getAll() {
        List<Index> indexes = new ArrayList<Index>();
        List<PfNewsVo> newsList = sysNewsService.getNewsList();
        for (PfNewsVo vo : newsList) {
            Index index = convert(vo);
            indexes.add(index);
        }
        return indexes;
    }

    public Index convert(PfNewsVo vo) {
        Index index=new Index();
        index.setUrl(getUrl(vo.getNewsId()));
        index.setTitle(vo.getNewsTitle());
        index.setAuthor(vo.getNewsAuthor());
        index.setDate(vo.getNewsDate());
        index.setCategory(category);
        // Every converted entry is marked public, whatever the news record contains.
        index.setPublic(true);
        index.addContent(vo.getNewsContent());
        return index;
    }


    public void setSysNewsService(SysNewsService sysNewsService) {
        this.sysNewsService = sysNewsService;
    }

    private SysNewsService sysNewsService;

    public void setCategory(String category) {
        this.category = category;
    }

    private String category;

}
