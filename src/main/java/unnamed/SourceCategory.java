/*
 * ORMLite entity for the SourceCategoryMap table: each row links a MangaSource, stored as its id
 * in the foreign source_id column, to a category id and name.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.lib.model.MangaSource;

@DatabaseTable(tableName  = "SourceCategoryMap")
public class SourceCategory implements Entity {

    @DatabaseField(columnName = "categoryId")
    private int categoryId;

    @DatabaseField(columnName = "categoryName")
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * ORMLite needs this no-argument constructor to build objects from rows.
     */
    public SourceCategory() {
    }

    /**
     * Sets source and category id; the category name stays null until set.
     */
    public SourceCategory(MangaSource source, int categoryId) {
        this.source = source;
        setCategoryId(categoryId);
    }

    @DatabaseField(columnName = "source_id", foreign = true)
    private MangaSource source;


    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSource(MangaSource source) {
        this.source = source;
    }
}
