/*
 * Draws a four-column pack editor on the client and turns clicks into JSON requests sent through
 * PackNetwork. Server replies arrive through accept, are parsed into a Sync snapshot of packs,
 * documents and suggestion lists, and are merged by apply into the selected pack, kind, entry and
 * the draft being edited. Each frame, render recomputes the layout and rebuilds the hits list of
 * clickable rectangles, which mouseClicked then runs. One shared EditBox and one picker overlay
 * serve every field, and the Pick record remembers which draft path they write to. Selection
 * changes first flush unsaved edits by saving.
 */
package net.cyrivex.exmodifier.client.pack;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.cyrivex.exmodifier.content.special.SpecialEffects;
import net.cyrivex.exmodifier.pack.PackField;
import net.cyrivex.exmodifier.pack.PackIds;
import net.cyrivex.exmodifier.pack.PackKind;
import net.cyrivex.exmodifier.pack.PackLiveIndex;
import net.cyrivex.exmodifier.pack.PackMutations;
import net.cyrivex.exmodifier.pack.PackNetwork;
import net.cyrivex.exmodifier.pack.PackSuggestions;
import net.cyrivex.exmodifier.pack.SuggestSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Pack editor: columns for packs, content kinds and entries, with the entry form on the right. */
public final class PackEditorScreen extends Screen {
    /**
     * Row height in pixels for list columns, the picker and the suggestion popup; it is also the
     * scroll step, so one wheel notch moves exactly one row.
     */
    private static final int ROW = 14;

    private Sync sync = new Sync();
    /**
     * Name of the selected pack; blank means none, which shows a prompt instead of the form and
     * disables pack deletion.
     */
    private String pack = "";
    private PackKind kind = PackKind.ELEMENT;
    /**
     * Id of the open entry within pack and kind; blank means no entry is open and the entry delete
     * button is hidden.
     */
    private String entryId = "";
    /**
     * Working copy of the open entry's JSON; form rows change it in place and only save sends it
     * to the server.
     */
    private JsonObject draft = new JsonObject();
    /**
     * True while draft holds edits not yet sent; it changes the status colour and makes flush save
     * before any selection change.
     */
    private boolean dirty;
    private String status = "";
    /**
     * Pixel scroll offsets per area, each kept at or above zero by mouseScrolled.
     */
    private int packScroll, kindScroll, entryScroll, formScroll, pickScroll;
    /**
     * Highlighted row of the suggestion popup; every editor keystroke resets it to the first row.
     */
    private int suggestIndex;
    private Mode mode = Mode.NONE;
    /**
     * Target of the picker or editor: the draft path to write, its suggestion source, and whether
     * a value is appended rather than replaced.
     */
    private Pick pick = Pick.NONE;
    /**
     * Epoch milliseconds until which confirmToken stays armed for the second delete click.
     */
    private long confirmDeleteUntil;
    /**
     * Click areas registered during the last render; mouseClicked tests them in order and runs the
     * first that contains the cursor.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Suggestions listed under the editor, at most 8 of them.
     */
    private List<PackSuggestions.Hit> popup = List.of();
    /**
     * editor is the single box used for every scalar edit; openEditor moves it to the top of the
     * form each time it opens.
     */
    private EditBox packName, namespaceBox, search, newId, editor, pickerSearch;
    private Button createButton, applyButton, saveButton, closeButton, deletePackButton, deleteEntryButton;
    /**
     * Armed delete, formatted as pack:<name> or entry:<pack>/<folder>/<id>; blank means nothing is
     * armed.
     */
    private String confirmToken = "";
    /**
     * Value type chosen when the editor opened; commitEditor uses it when the path has no declared
     * scalar field.
     */
    private PackField.FieldType editorType = PackField.FieldType.STRING;
    /**
     * Vertical band that hit keeps areas inside; renderForm narrows it to the form scissor so rows
     * scrolled out of view cannot be clicked, then widens it again.
     */
    private int clipTop;
    private int clipBottom = Integer.MAX_VALUE;

    /**
     * Builds the screen from a server snapshot before any widget exists, so only state is set:
     * apply takes the reply's selections and loads the draft, and selectFromSync falls back to the
     * first pack when none is selected or the named one is gone.
     */
    public PackEditorScreen(String json) {
        super(Component.translatable("pack.exmodifier.title"));
        this.sync = Sync.parse(json);
        apply(sync);
        selectFromSync();
    }

    /**
     * Entry point for server snapshots. An open editor merges the reply in place; otherwise a
     * reply with open set creates a new editor, and any other reply with a non-blank message is
     * shown in the player's chat. A reply that matches none of these is dropped.
     */
    public static void accept(String json) {
        Minecraft minecraft = Minecraft.getInstance();
        Sync incoming = Sync.parse(json);
        if (minecraft.screen instanceof PackEditorScreen current) current.apply(incoming);
        else if (incoming.open) minecraft.setScreen(new PackEditorScreen(json));
        else if (minecraft.player != null && incoming.message != null && !incoming.message.isBlank())
            minecraft.player.displayClientMessage(Component.literal(incoming.message), false);
    }

    /**
     * Returning false keeps the game running while the editor is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    @Override
    protected void init() {
        // Widgets start at the origin; layout places them, and it runs again every frame so
        // positions follow the window size.
        packName = addRenderableWidget(new EditBox(this.font, 0, 0, 70, 14, Component.translatable("pack.exmodifier.create")));
        packName.setMaxLength(32);
        namespaceBox = addRenderableWidget(new EditBox(this.font, 0, 0, 70, 14, Component.translatable("pack.exmodifier.namespace")));
        namespaceBox.setMaxLength(32);
        search = addRenderableWidget(new EditBox(this.font, 0, 0, 80, 14, Component.translatable("pack.exmodifier.search")));
        search.setMaxLength(64);
        search.setHint(Component.translatable("pack.exmodifier.search"));
        newId = addRenderableWidget(new EditBox(this.font, 0, 0, 80, 14, Component.translatable("pack.exmodifier.new_entry")));
        newId.setMaxLength(96);
        // The shared value editor starts hidden; its responder refreshes suggestions on every
        // keystroke.
        editor = addRenderableWidget(new EditBox(this.font, 0, 0, 80, 14, Component.literal("")));
        editor.setMaxLength(1024);
        editor.setVisible(false);
        editor.setResponder(this::onEditorChanged);
        pickerSearch = addRenderableWidget(new EditBox(this.font, 0, 0, 120, 14, Component.translatable("pack.exmodifier.search")));
        pickerSearch.setMaxLength(64);
        pickerSearch.setVisible(false);
        // Changing the picker filter jumps the list back to the top.
        pickerSearch.setResponder(value -> pickScroll = 0);
        createButton = addRenderableWidget(Button.builder(Component.translatable("pack.exmodifier.create"), button -> createPack())
                .bounds(0, 0, 36, 14).build());
        // Apply sends only the pack name as its body.
        applyButton = addRenderableWidget(Button.builder(Component.translatable("pack.exmodifier.apply"), button -> send("apply", packBody()))
                .bounds(0, 0, 40, 16).build());
        saveButton = addRenderableWidget(Button.builder(Component.translatable("pack.exmodifier.save"), button -> save())
                .bounds(0, 0, 36, 14).build());
        closeButton = addRenderableWidget(Button.builder(Component.translatable("pack.exmodifier.close"), button -> onClose())
                .bounds(0, 0, 36, 16).build());
        deletePackButton = addRenderableWidget(Button.builder(Component.translatable("pack.exmodifier.delete"), button -> deletePack())
                .bounds(0, 0, 36, 14).build());
        deleteEntryButton = addRenderableWidget(Button.builder(Component.translatable("pack.exmodifier.delete"), button -> deleteEntry())
                .bounds(0, 0, 36, 14).build());
        layout();
    }

    /**
     * Places widgets from the column widths and refreshes both delete labels, which read confirm
     * while their two-click token is armed and revert once the 2500 ms window passes. Example at
     * width 960: pack 120, kind 108, entry 156, so the search box sits at x 244 and the form
     * starts at x 404.
     */
    private void layout() {
        int gap = 4;
        packName.setPosition(8, this.height - 32);
        packName.setWidth(Math.max(48, packWidth() - 42));
        namespaceBox.setPosition(8, this.height - 16);
        namespaceBox.setWidth(Math.max(36, packWidth() - 40));
        createButton.setPosition(8 + packName.getWidth() + 2, this.height - 32);
        deletePackButton.setPosition(8 + namespaceBox.getWidth() + 2, this.height - 16);
        deletePackButton.active = !pack.isBlank();
        deletePackButton.setMessage(confirming("pack:" + pack)
                ? Component.translatable("pack.exmodifier.confirm")
                : Component.translatable("pack.exmodifier.delete"));
        search.setPosition(8 + packWidth() + kindWidth() + gap * 2, 24);
        search.setWidth(Math.max(60, entryWidth() - 4));
        newId.setPosition(search.getX(), this.height - 32);
        newId.setWidth(Math.max(40, entryWidth() - 36));
        applyButton.setPosition(this.width - 86, 4);
        closeButton.setPosition(this.width - 42, 4);
        saveButton.setPosition(formX(), 24);
        deleteEntryButton.setPosition(formX() + 40, 24);
        // The entry delete button is hidden without an open entry and disabled when the pack is
        // blank as well.
        deleteEntryButton.visible = !entryId.isBlank();
        deleteEntryButton.active = !pack.isBlank() && !entryId.isBlank();
        deleteEntryButton.setMessage(confirming("entry:" + pack + "/" + kind.folder() + "/" + entryId)
                ? Component.translatable("pack.exmodifier.confirm")
                : Component.translatable("pack.exmodifier.delete"));
        pickerSearch.setPosition(this.width / 2 - 90, 36);
        pickerSearch.setWidth(180);
        // The picker search box is shown only while an overlay is open.
        pickerSearch.setVisible(mode != Mode.NONE);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Layout and click areas are rebuilt each frame, so every hit matches what was last drawn.
        layout();
        hits.clear();
        graphics.fill(0, 0, this.width, this.height, 0xf0101218);
        graphics.fill(0, 0, this.width, 22, 0xff1b2836);
        graphics.drawString(this.font, this.title, 8, 7, 0xff6ec8e0);
        panel(graphics, 6, 24, packWidth(), bodyHeight());
        panel(graphics, 8 + packWidth(), 24, kindWidth(), bodyHeight());
        panel(graphics, search.getX() - 2, 40, entryWidth(), bodyHeight() - 34);
        panel(graphics, formX(), 40, formWidth(), bodyHeight() - 16);
        graphics.drawString(this.font, Component.translatable("pack.exmodifier.col_pack"), 8, 26, 0xff6ec8e0);
        graphics.drawString(this.font, Component.translatable("pack.exmodifier.col_kind"), 10 + packWidth(), 26, 0xff6ec8e0);
        graphics.drawString(this.font, Component.translatable("pack.exmodifier.col_entry"), search.getX(), 42, 0xff6ec8e0);
        // The pack column stops 52 px short so the name and namespace boxes with their buttons fit
        // underneath.
        renderColumn(graphics, 8, 38, packWidth() - 4, bodyHeight() - 52, packNames(), packScroll, pack, mouseX, mouseY, this::selectPack, false);
        renderColumn(graphics, 10 + packWidth(), 38, kindWidth() - 4, bodyHeight() - 16,
                kindFolders(), kindScroll, kind.folder(), mouseX, mouseY, this::selectKind, true);
        // The entry column starts below the search box and ends above the import and new-entry
        // controls.
        renderColumn(graphics, search.getX(), 54, entryWidth() - 4, bodyHeight() - 90,
                filteredEntries(), entryScroll, entryId, mouseX, mouseY, this::selectEntry, false);
        renderForm(graphics, mouseX, mouseY);
        graphics.drawString(this.font, trim(status, Math.max(40, this.width - 260)), Math.min(168, this.width / 5), 7,
                dirty ? 0xffe6c35c : 0xffb7c2ce);
        // Vanilla widgets are drawn after the panels so they appear on top of them.
        super.render(graphics, mouseX, mouseY, partialTick);
        // With an overlay shown, hits gathered so far are discarded so only the overlay's rows can
        // be clicked; the picker takes precedence over the editor popup.
        if (mode != Mode.NONE) {
            hits.clear();
            renderPicker(graphics, mouseX, mouseY);
        }
        else if (editor.isVisible() && !popup.isEmpty()) {
            hits.clear();
            renderPopup(graphics, mouseX, mouseY);
        }
    }

    /**
     * Draws the open entry's fields inside a scissor matching the form panel, shifted up by
     * formScroll, then the controls outside it: the scroll-up strip at the form's top right and
     * the import and new-entry buttons under the entry column. With no pack or no entry it shows a
     * prompt instead of fields.
     */
    private void renderForm(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = formX() + 4;
        int y = 44 - formScroll;
        int w = formWidth() - 8;
        graphics.enableScissor(formX() + 1, 41, formX() + formWidth() - 1, 24 + bodyHeight() - 1);
        clipTop = 41;
        clipBottom = 24 + bodyHeight() - 1;
        if (pack.isBlank()) {
            graphics.drawString(this.font, Component.translatable("pack.exmodifier.pick_pack"), x, 48, 0xff8b97a6);
        }
        else if (entryId.isBlank()) {
            graphics.drawString(this.font, Component.translatable("pack.exmodifier.pick_entry"), x, 48, 0xff8b97a6);
            graphics.drawString(this.font, Component.translatable("pack.exmodifier.status_chain"), x, 62, 0xff6ec8e0);
        }
        else {
            graphics.drawString(this.font, trim(entryId, w - 44), x, y, 0xffe7eef4);
            graphics.drawString(this.font, Component.translatable(kind.labelKey()), x, y + 12, 0xff8b97a6);
            y += 28;
            // Each declared field of the kind is drawn in order; every row drawer returns the y
            // where the next row starts.
            for (PackField field : kind.fields()) y = renderField(graphics, field, field.key(), x, y, w, mouseX, mouseY);
            // Keys the kind does not declare follow as read-only lines.
            y = renderUnknown(graphics, x, y, w);
        }
        // The clip band is reset before the controls outside the form are registered, so they are
        // never culled.
        clipTop = 0;
        clipBottom = Integer.MAX_VALUE;
        // The strip at the form's top right scrolls the form up by 40 px, stopping at zero.
        hit(formX() + formWidth() - 28, 24, 24, 14, () -> formScroll = Math.max(0, formScroll - 40), "");
        graphics.disableScissor();
        graphics.fill(search.getX(), this.height - 50, search.getX() + entryWidth() - 4, this.height - 36, 0xff1e2a36);
        graphics.drawString(this.font, Component.translatable("pack.exmodifier.import"), search.getX() + 2, this.height - 46, 0xff8ec8e8);
        hit(search.getX(), this.height - 50, entryWidth() - 4, 14, this::openImport, "import");
        int newX = newId.getX() + newId.getWidth() + 2;
        graphics.fill(newX, this.height - 32, newX + 32, this.height - 18, 0xff234858);
        graphics.drawString(this.font, Component.translatable("pack.exmodifier.new_entry"), newX + 2, this.height - 28, 0xffe7eef4);
        hit(newX, this.height - 32, 32, 14, this::createEntry, "new");
    }

    /**
     * Draws the translated label with the raw key beside it, then dispatches on the field type to
     * a row drawer that returns the next y. The switch expression has no default, so each
     * FieldType needs its own case here.
     */
    private int renderField(GuiGraphics graphics, PackField field, String path, int x, int y, int w, int mouseX, int mouseY) {
        Component label = Component.translatable(field.labelKey());
        graphics.drawString(this.font, label, x, y, 0xff9ad0e8);
        graphics.drawString(this.font, field.key(), x + this.font.width(label) + 6, y, 0xff66707c);
        y += 12;
        return switch (field.type()) {
            case BOOL -> boolRow(graphics, path, x, y, w);
            case INT, FLOAT, DOUBLE, STRING, COLOR, ID -> scalarRow(graphics, field, path, x, y, w);
            case ID_LIST, STRING_LIST -> listRow(graphics, field, path, x, y, w, mouseX, mouseY);
            case INT_MAP, FLOAT_MAP -> mapRow(graphics, field, path, x, y, w);
            case ATTRIBUTE_LIST -> attributeRows(graphics, path, x, y, w);
            case EFFECT_LIST -> effectRows(graphics, path, x, y, w);
            case SUIT_LEVEL_LIST -> suitRows(graphics, x, y, w, mouseX, mouseY);
        };
    }

    /**
     * Missing or non-primitive values read as false; a click stores the negation, so the first
     * click on an absent key writes true.
     */
    private int boolRow(GuiGraphics graphics, String path, int x, int y, int w) {
        boolean value = draft.has(path) && draft.get(path).isJsonPrimitive() && draft.get(path).getAsBoolean();
        graphics.fill(x, y, x + 36, y + 12, value ? 0xff2e6b45 : 0xff3a2a2e);
        graphics.drawString(this.font, value ? "true" : "false", x + 4, y + 2, 0xffe7eef4);
        hit(x, y, 36, 12, () -> { draft.addProperty(path, !value); dirty = true; }, path);
        return y + 16;
    }

    /**
     * Clicking the value opens the shared editor preloaded with the current text, and an empty
     * value shows an ellipsis placeholder. Fields with a suggestion source also get a plus that
     * opens the picker to replace the value.
     */
    private int scalarRow(GuiGraphics graphics, PackField field, String path, int x, int y, int w) {
        String value = scalarText(path, field);
        graphics.fill(x, y, x + Math.min(w, 220), y + 12, 0xff121820);
        graphics.drawString(this.font, trim(value.isEmpty() ? "…" : value, Math.min(w, 210)), x + 3, y + 2,
                value.isEmpty() ? 0xff66707c : 0xffe7eef4);
        hit(x, y, Math.min(w, 220), 12, () -> openEditor(path, field, value), path);
        if (field.source() != SuggestSource.NONE) {
            graphics.drawString(this.font, "+", x + Math.min(w, 224), y + 2, 0xff6ec8e0);
            hit(x + Math.min(w, 220), y, 14, 12, () -> openPick(path, field.source(), false), "pick");
        }
        return y + 16;
    }

    private int listRow(GuiGraphics graphics, PackField field, String path, int x, int y, int w, int mouseX, int mouseY) {
        List<String> values = PackMutations.strings(draft, path);
        int cursor = x;
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            int chip = Math.min(160, this.font.width(value) + 16);
            if (cursor + chip > x + w) { cursor = x; y += 14; }
            graphics.fill(cursor, y, cursor + chip, y + 12, 0xff1e2a36);
            graphics.drawString(this.font, trim(value, chip - 14), cursor + 2, y + 2, originColor(value, field.source()));
            int removeAt = cursor + chip - 10;
            int index = i;
            // Removal is by index, so of two equal values only the clicked one goes.
            hit(removeAt, y, 10, 12, () -> { PackMutations.remove(draft, path, Integer.toString(index)); dirty = true; }, "remove");
            graphics.drawString(this.font, "x", removeAt, y + 2, 0xffd35d6e);
            cursor += chip + 2;
        }
        // The plus after the last chip appends through the picker, or through the free-text editor
        // when the field has no suggestion source.
        graphics.drawString(this.font, "+", cursor + 2, y + 2, 0xff6ec8e0);
        hit(cursor, y, 14, 12, () -> openPick(path, field.source(), true), "add");
        return y + 16;
    }

    /**
     * Lists each key with its value. A value opens the editor on path.key with a synthetic INT or
     * FLOAT field matching the map type. The plus opens the picker in add mode, where choose
     * stores the picked id as a key with value 1 when the path resolves to a non-list field.
     */
    private int mapRow(GuiGraphics graphics, PackField field, String path, int x, int y, int w) {
        PackField.FieldType numberType = field.type() == PackField.FieldType.INT_MAP
                ? PackField.FieldType.INT : PackField.FieldType.FLOAT;
        if (draft.has(path) && draft.get(path).isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : draft.getAsJsonObject(path).entrySet()) {
                String key = entry.getKey();
                // Non-primitive values are shown as their JSON text.
                String raw = entry.getValue().isJsonPrimitive()
                        ? entry.getValue().getAsString() : entry.getValue().toString();
                graphics.drawString(this.font, trim(key, w / 2 - 4), x, y + 2, originColor(key, field.source()));
                graphics.fill(x + w / 2, y, x + w - 14, y + 12, 0xff121820);
                graphics.drawString(this.font, trim(raw, w / 2 - 16), x + w / 2 + 2, y + 2, 0xffe7eef4);
                hit(x + w / 2, y, Math.max(16, w / 2 - 14), 12,
                        () -> openEditor(path + "." + key, new PackField(key, numberType, SuggestSource.NONE), raw), "map-value");
                hit(x + w - 12, y, 12, 12, () -> { PackMutations.removeMap(draft, path, key); dirty = true; }, "remove");
                graphics.drawString(this.font, "x", x + w - 10, y + 2, 0xffd35d6e);
                y += 14;
            }
        }
        graphics.drawString(this.font, "+", x, y + 2, 0xff6ec8e0);
        hit(x, y, 80, 12, () -> openPick(path, field.source(), true), "map");
        return y + 16;
    }

    /**
     * Draws one row per object in the array; non-objects are skipped but keep their index, so row
     * actions address the real array position. Columns run from the right: remove, operation,
     * per-level, amount, and the attribute name takes the rest. With w 200, opW is 42, remove sits
     * at x+188, operation at x+146, per-level at x+111 and amount at x+76.
     */
    private int attributeRows(GuiGraphics graphics, String path, int x, int y, int w) {
        JsonArray array = array(path);
        int opW = Math.min(72, Math.max(42, w / 5));
        int numW = 34;
        for (int i = 0; i < array.size(); i++) {
            if (!array.get(i).isJsonObject()) continue;
            JsonObject spec = array.get(i).getAsJsonObject();
            String attribute = text(spec, "attribute");
            String amount = text(spec, "amount");
            String perLevel = text(spec, "amount_per_level");
            String operation = text(spec, "operation");
            // A missing operation is shown as add_value.
            if (operation.isEmpty()) operation = "add_value";
            int removeX = x + w - 12;
            int opX = removeX - opW;
            int perX = opX - numW - 1;
            int amountX = perX - numW - 1;
            graphics.fill(x, y, x + w, y + 12, 0xff121820);
            graphics.drawString(this.font, trim(attribute.isEmpty() ? "attribute" : attribute, Math.max(16, amountX - x - 4)), x + 2, y + 2,
                    originColor(attribute, SuggestSource.ATTRIBUTE));
            graphics.drawString(this.font, trim(amount.isEmpty() ? "0" : amount, numW - 2), amountX, y + 2, 0xffe7eef4);
            graphics.drawString(this.font, trim(perLevel.isEmpty() ? "lv" : perLevel, numW - 2), perX, y + 2, 0xff8b97a6);
            graphics.drawString(this.font, trim(operation, opW - 2), opX, y + 2, 0xff9ad0e8);
            graphics.drawString(this.font, "x", removeX, y + 2, 0xffd35d6e);
            int index = i;
            // Blank numbers open the editor prefilled with 0 so editing starts from a number.
            String amountValue = amount.isEmpty() ? "0" : amount;
            String perValue = perLevel.isEmpty() ? "0" : perLevel;
            hit(x, y, Math.max(12, amountX - x), 12, () -> openPick(path + "." + index + ".attribute", SuggestSource.ATTRIBUTE, false), attribute);
            hit(amountX, y, numW, 12,
                    () -> openEditor(path + "." + index + ".amount", new PackField("amount", PackField.FieldType.DOUBLE, SuggestSource.NONE), amountValue), "amount");
            hit(perX, y, numW, 12,
                    () -> openEditor(path + "." + index + ".amount_per_level", new PackField("amount_per_level", PackField.FieldType.DOUBLE, SuggestSource.NONE), perValue), "per-level");
            hit(opX, y, opW, 12, () -> openPick(path + "." + index + ".operation", SuggestSource.OPERATION, false), operation);
            hit(removeX, y, 12, 12, () -> { PackMutations.remove(draft, path, Integer.toString(index)); dirty = true; }, "remove");
            y += 14;
        }
        graphics.drawString(this.font, "+", x, y + 2, 0xff6ec8e0);
        // The plus appends a ready-made attribute spec through PackMutations.addAttribute and
        // marks the draft dirty.
        hit(x, y, 90, 12, () -> { PackMutations.addAttribute(draft, path, "minecraft:generic.attack_damage", 1.0, 0.0, "add_value", ""); dirty = true; }, "add-attribute");
        return y + 16;
    }

    /**
     * Same row pattern as attributeRows, for effect objects. Columns from the right are remove (12
     * px), visible toggle (14), amplifier (28) and duration (36). Blank duration and amplifier
     * show and prefill 40 and 0; the visible toggle writes the negation of the current flag, with
     * an absent flag counting as false.
     */
    private int effectRows(GuiGraphics graphics, String path, int x, int y, int w) {
        JsonArray array = array(path);
        for (int i = 0; i < array.size(); i++) {
            if (!array.get(i).isJsonObject()) continue;
            JsonObject spec = array.get(i).getAsJsonObject();
            String effect = text(spec, "effect");
            String duration = text(spec, "duration");
            String amplifier = text(spec, "amplifier");
            boolean visible = spec.has("visible") && spec.get("visible").isJsonPrimitive() && spec.get("visible").getAsBoolean();
            int removeX = x + w - 12;
            int visX = removeX - 14;
            int ampX = visX - 28;
            int durX = ampX - 36;
            graphics.fill(x, y, x + w, y + 12, 0xff121820);
            graphics.drawString(this.font, trim(effect.isEmpty() ? "effect" : effect, Math.max(16, durX - x - 4)), x + 2, y + 2,
                    originColor(effect, SuggestSource.EFFECT));
            graphics.drawString(this.font, trim(duration.isEmpty() ? "40" : duration, 34), durX, y + 2, 0xffe7eef4);
            graphics.drawString(this.font, trim(amplifier.isEmpty() ? "0" : amplifier, 26), ampX, y + 2, 0xff8b97a6);
            graphics.drawString(this.font, visible ? "v" : "-", visX, y + 2, visible ? 0xff8fd18f : 0xff66707c);
            graphics.drawString(this.font, "x", removeX, y + 2, 0xffd35d6e);
            int index = i;
            String durationValue = duration.isEmpty() ? "40" : duration;
            String amplifierValue = amplifier.isEmpty() ? "0" : amplifier;
            hit(x, y, Math.max(12, durX - x), 12, () -> openPick(path + "." + index + ".effect", SuggestSource.EFFECT, false), effect);
            hit(durX, y, 36, 12,
                    () -> openEditor(path + "." + index + ".duration", new PackField("duration", PackField.FieldType.INT, SuggestSource.NONE), durationValue), "duration");
            hit(ampX, y, 28, 12,
                    () -> openEditor(path + "." + index + ".amplifier", new PackField("amplifier", PackField.FieldType.INT, SuggestSource.NONE), amplifierValue), "amplifier");
            hit(visX, y, 14, 12, () -> { PackMutations.set(draft, path + "." + index + ".visible", new JsonPrimitive(!visible)); dirty = true; }, "visible");
            hit(removeX, y, 12, 12, () -> { PackMutations.remove(draft, path, Integer.toString(index)); dirty = true; }, "remove");
            y += 14;
        }
        graphics.drawString(this.font, "+", x, y + 2, 0xff6ec8e0);
        hit(x, y, 80, 12, () -> { PackMutations.addEffect(draft, path, "minecraft:speed", 40, 0, false, false); dirty = true; }, "add-effect");
        return y + 16;
    }

    /**
     * Ignores the field's own path and always edits the top-level levels array. Sub-field
     * definitions come from the template path levels.0.* through PackKind.resolve and are applied
     * to each level's own index path, so every level shares one set of definitions. Nested rows
     * are indented by 6 px.
     */
    private int suitRows(GuiGraphics graphics, int x, int y, int w, int mouseX, int mouseY) {
        JsonArray levels = array("levels");
        for (int i = 0; i < levels.size(); i++) {
            graphics.drawString(this.font, Component.translatable("pack.exmodifier.level", i + 1), x, y, 0xffe6c35c);
            int index = i;
            hit(x + w - 12, y, 12, 12, () -> { PackMutations.remove(draft, "levels", Integer.toString(index)); dirty = true; }, "remove-level");
            graphics.drawString(this.font, "x", x + w - 10, y, 0xffd35d6e);
            y += 12;
            y = scalarRow(graphics, PackKind.resolve(PackKind.SUIT, "levels.0.pieces"), "levels." + i + ".pieces", x, y, w);
            y = scalarRow(graphics, PackKind.resolve(PackKind.SUIT, "levels.0.trigger"), "levels." + i + ".trigger", x, y, w);
            graphics.drawString(this.font, Component.translatable("field.exmodifier.attributes"), x + 6, y, 0xff8b97a6);
            y += 11;
            y = attributeRows(graphics, "levels." + i + ".attributes", x + 6, y, w - 6);
            graphics.drawString(this.font, Component.translatable("field.exmodifier.effects"), x + 6, y, 0xff8b97a6);
            y += 11;
            y = effectRows(graphics, "levels." + i + ".effects", x + 6, y, w - 6);
            graphics.drawString(this.font, Component.translatable("field.exmodifier.special_effects"), x + 6, y, 0xff8b97a6);
            y += 11;
            y = listRow(graphics, PackKind.resolve(PackKind.SUIT, "levels.0.special_effects"), "levels." + i + ".special_effects", x + 6, y, w - 6, mouseX, mouseY);
            graphics.drawString(this.font, Component.translatable("field.exmodifier.commands"), x + 6, y, 0xff8b97a6);
            y += 11;
            y = listRow(graphics, PackKind.resolve(PackKind.SUIT, "levels.0.commands"), "levels." + i + ".commands", x + 6, y, w - 6, mouseX, mouseY);
        }
        graphics.drawString(this.font, "+", x, y + 2, 0xff6ec8e0);
        // The new level is numbered one past the current count and gets a fixed trigger id.
        hit(x, y, 100, 12, () -> { PackMutations.addSuitLevel(draft, Math.max(1, levels.size() + 1), "exmodifier:tick"); dirty = true; }, "add-level");
        return y + 16;
    }

    /**
     * Shows every key the kind does not declare as a read-only key = JSON line, so data the form
     * cannot edit is still visible.
     */
    private int renderUnknown(GuiGraphics graphics, int x, int y, int w) {
        for (String key : draft.keySet()) {
            if (kind.fields().stream().anyMatch(field -> field.key().equals(key))) continue;
            graphics.drawString(this.font, trim(key + " = " + draft.get(key), w), x, y, 0xff66707c);
            y += 12;
        }
        return y;
    }

    /**
     * Dims the whole screen, draws a 280 px panel centred horizontally, and lists picker hits
     * under a scissor. pickerSearch is drawn again here because super.render painted it before the
     * dimming fill. Rows outside the panel are skipped and get no click area.
     */
    private void renderPicker(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.fill(0, 0, this.width, this.height, 0xc0101018);
        int x = this.width / 2 - 140;
        int y = 28;
        int w = 280;
        int h = this.height - 56;
        panel(graphics, x, y, w, h);
        pickerSearch.render(graphics, mouseX, mouseY, 0);
        graphics.drawString(this.font, Component.translatable(mode == Mode.IMPORT ? "pack.exmodifier.import" : "pack.exmodifier.pick"), x + 8, y + 6, 0xff6ec8e0);
        graphics.drawString(this.font, Component.translatable("pack.exmodifier.status_chain"), x + 8, y + 32, 0xff8b97a6);
        List<PackSuggestions.Hit> hitsNow = pickerHits();
        int rowY = y + 48 - pickScroll;
        graphics.enableScissor(x + 4, y + 46, x + w - 4, y + h - 8);
        for (int i = 0; i < hitsNow.size(); i++) {
            PackSuggestions.Hit hit = hitsNow.get(i);
            int ry = rowY + i * ROW;
            if (ry + ROW < y + 46 || ry > y + h) continue;
            graphics.fill(x + 6, ry, x + w - 6, ry + ROW - 1, 0xff182028);
            graphics.drawString(this.font, trim(tag(hit.origin()) + " " + hit.id(), w - 20), x + 8, ry + 3,
                    originColor(hit.origin()));
            int index = i;
            hit(x + 6, ry, w - 12, ROW - 1, () -> choose(hitsNow.get(index)), hit.id());
        }
        graphics.disableScissor();
    }

    /**
     * Draws up to 8 suggestions directly under the editor, highlighting suggestIndex; clicking a
     * row writes its id into the editor and commits it.
     */
    private void renderPopup(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = editor.getX();
        int y = editor.getY() + 16;
        int w = Math.max(160, editor.getWidth());
        int shown = Math.min(8, popup.size());
        graphics.fill(x, y, x + w, y + shown * ROW + 2, 0xf0182028);
        for (int i = 0; i < shown; i++) {
            PackSuggestions.Hit hit = popup.get(i);
            int ry = y + 1 + i * ROW;
            if (i == suggestIndex) graphics.fill(x + 1, ry, x + w - 1, ry + ROW - 1, 0xff234858);
            graphics.drawString(this.font, trim(tag(hit.origin()) + " " + hit.id(), w - 8), x + 3, ry + 3, originColor(hit.origin()));
            int index = i;
            hit(x, ry, w, ROW, () -> acceptSuggestion(popup.get(index).id()), hit.id());
        }
    }

    /**
     * Draws a scrolled, clipped list; rows wholly outside the band are skipped and get no click
     * area. With translateKinds, folder names that parse as a PackKind show their translated
     * label, but the click still passes the raw folder string.
     */
    private void renderColumn(GuiGraphics graphics, int x, int y, int w, int h, List<String> items, int scroll,
                              String selected, int mouseX, int mouseY, Consumer<String> click, boolean translateKinds) {
        graphics.enableScissor(x, y, x + w, y + h);
        for (int i = 0; i < items.size(); i++) {
            int ry = y + i * ROW - scroll;
            if (ry + ROW < y || ry > y + h) continue;
            String value = items.get(i);
            boolean on = value.equals(selected);
            graphics.fill(x, ry, x + w, ry + ROW - 1, on ? 0xff234858 : 0x00182028);
            String shown = value;
            if (translateKinds) {
                PackKind parsed = PackKind.byFolder(value);
                if (parsed != null) shown = Component.translatable(parsed.labelKey()).getString();
            }
            graphics.drawString(this.font, trim(shown, w - 6), x + 2, ry + 3, on ? 0xffe7eef4 : 0xffb7c2ce);
            hit(x, ry, w, ROW - 1, () -> click.accept(value), value);
        }
        graphics.disableScissor();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // While an overlay is open, a click outside the centred 280 px panel closes it, hits
        // inside run, clicks on the search box reach that widget, and any other click is swallowed
        // so the form underneath never reacts.
        if (mode != Mode.NONE) {
            boolean outside = mouseX < this.width / 2.0 - 140 || mouseX > this.width / 2.0 + 140
                    || mouseY < 28 || mouseY > this.height - 28;
            if (outside && !pickerSearch.isMouseOver(mouseX, mouseY)) { closePick(); return true; }
            for (Hit hit : hits) {
                if (hit.contains(mouseX, mouseY)) { hit.action.run(); return true; }
            }
            if (pickerSearch.isMouseOver(mouseX, mouseY)) return super.mouseClicked(mouseX, mouseY, button);
            return true;
        }
        // Without an overlay, registered click areas take precedence over vanilla widgets.
        for (Hit hit : hits) {
            if (hit.contains(mouseX, mouseY)) { hit.action.run(); return true; }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel up gives a positive scrollY and so a negative delta, scrolling back toward the
        // top. The scrolled area is picked by the cursor's x against the column boundaries.
        int delta = (int) (-scrollY * ROW);
        if (mode != Mode.NONE) pickScroll = Math.max(0, pickScroll + delta);
        else if (mouseX < 8 + packWidth()) packScroll = Math.max(0, packScroll + delta);
        else if (mouseX < 8 + packWidth() + kindWidth()) kindScroll = Math.max(0, kindScroll + delta);
        else if (mouseX < formX()) entryScroll = Math.max(0, entryScroll + delta);
        else formScroll = Math.max(0, formScroll + delta);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Ctrl+S saves from anywhere, before the editor sees the key.
        if (key == InputConstants.KEY_S && (modifiers & InputConstants.MOD_CONTROL) != 0) { save(); return true; }
        if (editor.isFocused()) {
            // Enter or Tab take the highlighted suggestion, its index clamped to the popup size,
            // or commit the typed text when there are no suggestions.
            if (key == InputConstants.KEY_RETURN || key == InputConstants.KEY_TAB) {
                if (!popup.isEmpty()) acceptSuggestion(popup.get(Math.min(suggestIndex, popup.size() - 1)).id());
                else commitEditor();
                return true;
            }
            // Escape in the editor only closes the editor and drops the typed text.
            if (key == InputConstants.KEY_ESCAPE) { closeEditor(); return true; }
            if (key == InputConstants.KEY_DOWN) { suggestIndex = Math.min(popup.size() - 1, suggestIndex + 1); return true; }
            if (key == InputConstants.KEY_UP) { suggestIndex = Math.max(0, suggestIndex - 1); return true; }
        }
        // Otherwise Escape closes the picker first and the screen only when no overlay is open.
        if (key == InputConstants.KEY_ESCAPE) {
            if (mode != Mode.NONE) { closePick(); return true; }
            onClose();
            return true;
        }
        return super.keyPressed(key, scan, modifiers);
    }

    /**
     * Sends a close request before leaving the screen.
     */
    @Override
    public void onClose() { PackNetwork.request("close", "{}"); super.onClose(); }

    /**
     * Merges a server reply into the current view. Unsaved edits survive unless the reply selects
     * a specific entry, which then replaces both the selection and the draft; a failed save of the
     * entry in view keeps its draft.
     */
    private void apply(Sync incoming) {
        // selectId is compared before entryId is replaced below. Example: dirty edits and a reply
        // naming no entry keep the draft; a failed reply naming the open entry keeps it too; a
        // successful reply naming any entry reloads it.
        boolean keepDraft = dirty && incoming.selectId.isBlank()
                || !incoming.ok && !entryId.isBlank() && incoming.selectId.equals(entryId);
        this.sync = incoming;
        this.status = incoming.message == null ? "" : incoming.message;
        // A failed reply with a message marks the view dirty again, so the draft stays flagged and
        // the next selection change retries the save.
        if (!incoming.ok && !incoming.message.isBlank()) dirty = true;
        if (!incoming.selectPack.isBlank()) pack = incoming.selectPack;
        if (!incoming.selectKind.isBlank()) {
            PackKind parsed = PackKind.byFolder(incoming.selectKind);
            if (parsed != null) kind = parsed;
        }
        if (!incoming.selectId.isBlank()) entryId = incoming.selectId;
        // The draft is reloaded for the selection as updated above.
        if (!keepDraft) reloadDraft();
        // A reply that leaves no pack selected falls back to the first pack.
        if (pack.isBlank() && !sync.packs.isEmpty()) selectFromSync();
    }

    private void selectFromSync() {
        if (!sync.packs.isEmpty() && (pack.isBlank() || sync.pack(pack) == null)) pack = sync.packs.getFirst().name;
        reloadDraft();
    }

    /**
     * Each selection change calls flush first; if a save is needed and fails validation the click
     * is ignored and the edits stay. Choosing a pack clears the entry and fills the namespace box
     * with that pack's namespace.
     */
    private void selectPack(String name) {
        if (!flush()) return;
        pack = name;
        entryId = "";
        draft = new JsonObject();
        dirty = false;
        namespaceBox.setValue(namespace());
    }

    /**
     * Folders that are not a PackKind are ignored; the entry and draft are cleared while the pack
     * stays selected.
     */
    private void selectKind(String folder) {
        if (!flush()) return;
        PackKind parsed = PackKind.byFolder(folder);
        if (parsed == null) return;
        kind = parsed;
        entryId = "";
        draft = new JsonObject();
    }

    private void selectEntry(String id) {
        if (!flush()) return;
        entryId = id;
        reloadDraft();
    }

    /**
     * Loads the stored JSON of the selected entry, or an empty object when the snapshot has no
     * such document; malformed stored text parses as an empty object through parseElement.
     */
    private void reloadDraft() {
        Doc doc = sync.doc(pack, kind, entryId);
        draft = doc == null ? new JsonObject() : PackMutations.object(parseElement(doc.json));
        dirty = false;
    }

    /**
     * Requests a new pack; a blank namespace falls back to the pack name.
     */
    private void createPack() {
        String name = packName.getValue().trim();
        String namespace = namespaceBox.getValue().trim();
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("namespace", namespace.isBlank() ? name : namespace);
        send("create", body.toString());
    }

    /**
     * Qualifies the typed id with the pack namespace and saves an empty draft right away. An id
     * that cannot be qualified only sets a status message. If the kind rejects an empty draft,
     * save fails, the entry stays open and the draft stays dirty.
     */
    private void createEntry() {
        if (pack.isBlank() || kind == null) return;
        ResourceLocation id = PackIds.qualify(newId.getValue(), namespace());
        if (id == null) { status = "ID 不合法"; return; }
        entryId = id.toString();
        draft = new JsonObject();
        dirty = true;
        save();
    }

    /**
     * True only when token matches the armed one and its window has not passed.
     */
    private boolean confirming(String token) {
        return token != null && token.equals(confirmToken) && System.currentTimeMillis() < confirmDeleteUntil;
    }

    /**
     * Two-click confirmation: the first call arms token, shows message and returns false; a second
     * call with the same token within 2500 ms disarms it and returns true. Arming a different
     * token replaces the old one, so switching targets restarts the count.
     */
    private boolean confirm(String token, String message) {
        if (confirming(token)) {
            confirmToken = "";
            confirmDeleteUntil = 0L;
            return true;
        }
        confirmToken = token;
        confirmDeleteUntil = System.currentTimeMillis() + 2500L;
        status = message;
        return false;
    }

    /**
     * The body is built before the selection is cleared, and dirty is cleared so the reply reloads
     * rather than keeps the removed pack's draft.
     */
    private void deletePack() {
        if (pack.isBlank()) return;
        if (!confirm("pack:" + pack, "再点一次删除包 " + pack)) return;
        dirty = false;
        JsonObject body = new JsonObject();
        body.addProperty("pack", pack);
        pack = "";
        entryId = "";
        draft = new JsonObject();
        send("delete", body.toString());
    }

    /**
     * Same order as deletePack: body first, then the local selection is cleared before the remove
     * request goes out.
     */
    private void deleteEntry() {
        if (pack.isBlank() || entryId.isBlank() || kind == null) return;
        if (!confirm("entry:" + pack + "/" + kind.folder() + "/" + entryId, "再点一次删除 " + entryId)) return;
        dirty = false;
        JsonObject body = packBodyObject();
        body.addProperty("kind", kind.folder());
        body.addProperty("id", entryId);
        entryId = "";
        draft = new JsonObject();
        send("remove", body.toString());
    }

    /**
     * Opens the import overlay for the current kind; the editor closes first so its popup is gone
     * and keystrokes reach the picker search.
     */
    private void openImport() {
        if (pack.isBlank() || kind == null) return;
        closeEditor();
        mode = Mode.IMPORT;
        pick = Pick.NONE;
        pickerSearch.setVisible(true);
        setFocused(pickerSearch);
        pickerSearch.setValue("");
        pickScroll = 0;
    }

    /**
     * Adding to a list without suggestions falls back to the free-text editor. Order matters
     * there: openEditor sets pick with listAdd false, so pick is replaced afterwards to make
     * commitEditor append instead of overwrite.
     */
    private void openPick(String path, SuggestSource source, boolean listAdd) {
        if (source == null) source = SuggestSource.NONE;
        if (listAdd && source == SuggestSource.NONE) {
            openEditor(path, new PackField(path, PackField.FieldType.STRING, SuggestSource.NONE), "");
            pick = new Pick(path, SuggestSource.NONE, true);
            return;
        }
        closeEditor();
        mode = Mode.PICK;
        pick = new Pick(path, source, listAdd);
        pickerSearch.setVisible(true);
        setFocused(pickerSearch);
        pickerSearch.setValue("");
        pickScroll = 0;
    }

    /**
     * pick is left as it is; openEditor, openPick and openImport set it again before it is used.
     */
    private void closePick() {
        mode = Mode.NONE;
        pickerSearch.setVisible(false);
        pickerSearch.setFocused(false);
    }

    /**
     * In import mode the picked id is sent as an import request for the current pack and kind.
     * Otherwise the id is appended when adding to a list or to a path with no declared field,
     * stored as a map key with value 1 when adding to another field, or replaces the value at
     * pick.path.
     */
    private void choose(PackSuggestions.Hit hit) {
        if (mode == Mode.IMPORT) {
            JsonObject body = packBodyObject();
            body.addProperty("kind", kind.folder());
            body.addProperty("id", hit.id());
            send("import", body.toString());
            closePick();
            return;
        }
        if (pick.listAdd && (pathField(pick.path) == null || pathField(pick.path).isList()))
            PackMutations.add(draft, pick.path, new JsonPrimitive(hit.id()));
        else if (pick.listAdd)
            PackMutations.putMap(draft, pick.path, hit.id(), new JsonPrimitive(1));
        else
            PackMutations.set(draft, pick.path, new JsonPrimitive(hit.id()));
        dirty = true;
        closePick();
    }

    /**
     * Opens the shared editor at the top of the form with the given text and binds pick to the
     * path. refreshPopup runs again after pick is set, so the popup follows the new source rather
     * than the previous target.
     */
    private void openEditor(String path, PackField field, String value) {
        editorType = field == null ? PackField.FieldType.STRING : field.type();
        editor.setVisible(true);
        editor.setPosition(formX() + 4, 44);
        editor.setWidth(Math.min(220, formWidth() - 16));
        editor.setValue(value == null ? "" : value);
        setFocused(editor);
        pick = new Pick(path, field == null ? SuggestSource.NONE : field.source(), false);
        refreshPopup();
    }

    private void onEditorChanged(String value) {
        suggestIndex = 0;
        refreshPopup();
    }

    /**
     * Only a visible editor bound to a suggestion source gets a popup, limited to 8 hits for the
     * current text.
     */
    private void refreshPopup() {
        if (!editor.isVisible() || pick.source == SuggestSource.NONE) { popup = List.of(); return; }
        popup = suggestions(pick.source, editor.getValue(), 8);
    }

    private void acceptSuggestion(String id) {
        editor.setValue(id);
        commitEditor();
    }

    /**
     * A blank target path just closes the editor. In add mode the trimmed text is appended, and
     * empty text keeps the editor open with a status message. Otherwise setScalar parses the text;
     * if parsing fails the editor stays open for correction.
     */
    private void commitEditor() {
        if (pick.path.isBlank()) { closeEditor(); return; }
        if (pick.listAdd) {
            String value = editor.getValue().trim();
            if (value.isEmpty()) { status = "值不能为空"; return; }
            PackMutations.add(draft, pick.path, new JsonPrimitive(value));
            dirty = true;
            closeEditor();
            return;
        }
        PackField field = pathField(pick.path);
        // Paths without a declared scalar field, such as path.key map entries or nested row
        // values, get a synthetic field built from the type chosen when the editor opened and the
        // current source.
        if (field == null || field.isList() || field.isMap() || field.type() == PackField.FieldType.SUIT_LEVEL_LIST)
            field = new PackField(pick.path, editorType, pick.source);
        if (!PackMutations.setScalar(draft, field, pick.path, editor.getValue())) {
            status = "值无法解析";
            return;
        }
        dirty = true;
        closeEditor();
    }

    private void closeEditor() {
        editor.setVisible(false);
        editor.setFocused(false);
        popup = List.of();
    }

    /**
     * Validates the draft against the kind's rules first; a failure shows the error and returns
     * false without sending. Otherwise dirty is cleared before the upsert goes out, and apply sets
     * it again if the reply reports a failure with a message.
     */
    private boolean save() {
        if (pack.isBlank() || entryId.isBlank()) return false;
        Optional<String> error = kind.invalid(draft);
        if (error.isPresent()) { status = error.get(); return false; }
        JsonObject body = packBodyObject();
        body.addProperty("kind", kind.folder());
        body.addProperty("id", entryId);
        body.addProperty("json", draft.toString());
        dirty = false;
        send("upsert", body.toString());
        status = Component.translatable("pack.exmodifier.saving").getString();
        return true;
    }

    /**
     * True when nothing needs saving or the save was sent; callers abort the selection change
     * otherwise.
     */
    private boolean flush() { return !dirty || save(); }

    private void send(String action, String body) {
        PackNetwork.request(action, body);
    }

    private String packBody() { return packBodyObject().toString(); }

    private JsonObject packBodyObject() {
        JsonObject body = new JsonObject();
        body.addProperty("pack", pack);
        return body;
    }

    /**
     * The import list merges registered ids of the current kind, ids in this pack and ids in other
     * packs, capped at 200; the value picker uses the popup's merge with the same larger cap.
     */
    private List<PackSuggestions.Hit> pickerHits() {
        if (mode == Mode.IMPORT && kind != null)
            return PackSuggestions.merge(sync.registered.getOrDefault(kind.folder(), List.of()),
                    sync.ids(pack, kind), sync.idsExcept(pack, kind), pickerSearch.getValue(), 200);
        return suggestions(pick.source, pickerSearch.getValue(), 200);
    }

    /**
     * Collects candidate ids from the server's registered list for the source's kind, client
     * registries and fixed lists, the server's extra list, and ids mentioned in the draft and in
     * every stored document. The stored copy of the open entry is skipped because the draft
     * already stands for it. Ids of this pack and of other packs go to merge separately so each
     * hit can be tagged by origin.
     */
    private List<PackSuggestions.Hit> suggestions(SuggestSource source, String typed, int limit) {
        List<String> registered = new ArrayList<>(sync.registered.getOrDefault(source.kind() == null ? "" : source.kind().folder(), List.of()));
        registered.addAll(local(source));
        registered.addAll(sync.extra.getOrDefault(extraKey(source), List.of()));
        registered.addAll(PackLiveIndex.mentioned(draft, source));
        for (Pack view : sync.packs)
            for (Doc doc : view.documents) {
                if (view.name.equals(pack) && kind != null && kind.folder().equals(doc.kind) && doc.id.equals(entryId)) continue;
                registered.addAll(PackLiveIndex.mentioned(parseElement(doc.json), source));
            }
        List<String> inPack = source.kind() == null ? List.of() : sync.ids(pack, source.kind());
        // A new entry not yet in the snapshot is still offered when the source's kind is the kind
        // being edited.
        if (source.kind() == kind && !entryId.isBlank() && !inPack.contains(entryId)) {
            inPack = new ArrayList<>(inPack);
            inPack.add(entryId);
        }
        List<String> other = source.kind() == null ? List.of() : sync.idsExcept(pack, source.kind());
        return PackSuggestions.merge(registered, inPack, other, typed, limit);
    }

    /**
     * Client-side ids per source: registry keys as sorted strings, sorted item tag names, fixed
     * lists from PackSuggestions and the known special effect ids; sources without a case give an
     * empty list.
     */
    private List<String> local(SuggestSource source) {
        return switch (source) {
            case ATTRIBUTE -> names(BuiltInRegistries.ATTRIBUTE.keySet());
            case ITEM -> names(BuiltInRegistries.ITEM.keySet());
            case ENTITY -> names(BuiltInRegistries.ENTITY_TYPE.keySet());
            case EFFECT -> names(BuiltInRegistries.MOB_EFFECT.keySet());
            case PARTICLE -> names(BuiltInRegistries.PARTICLE_TYPE.keySet());
            case ITEM_TAG -> BuiltInRegistries.ITEM.getTagNames()
                    .map(TagKey::location).map(ResourceLocation::toString).sorted().toList();
            case BOOL -> PackSuggestions.booleans();
            case OPERATION -> PackSuggestions.operations();
            case UP_EVENT -> PackSuggestions.upEvents();
            case TRIGGER -> PackSuggestions.triggers();
            case SPECIAL -> SpecialEffects.knownIds().stream().map(ResourceLocation::toString).toList();
            case DAMAGE_TYPE -> damageTypes();
            default -> List.of();
        };
    }

    /**
     * Damage types come from the loaded world's registry access rather than a built-in registry,
     * so there are none while no level is loaded.
     */
    private List<String> damageTypes() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return List.of();
        return minecraft.level.registryAccess().registry(Registries.DAMAGE_TYPE)
                .map(registry -> names(registry.keySet())).orElse(List.of());
    }

    /**
     * Converts ids to strings sorted lexicographically, so the namespace orders first.
     */
    private static List<String> names(Iterable<ResourceLocation> ids) {
        List<String> values = new ArrayList<>();
        for (ResourceLocation id : ids) values.add(id.toString());
        values.sort(String::compareTo);
        return values;
    }

    /**
     * Key into sync.extra for sources whose ids the server sends separately; every other source
     * reads the empty key.
     */
    private static String extraKey(SuggestSource source) {
        return switch (source) {
            case SPECIAL -> "special";
            case DAMAGE_TYPE -> "damage_type";
            case SCHOOL -> "school";
            default -> "";
        };
    }

    private PackField pathField(String path) {
        return PackKind.resolve(kind, path);
    }

    /**
     * Missing or JSON null values give empty text. Colours stored as numbers are formatted by
     * PackIds.colorText; a primitive that is not an int makes getAsInt throw and the raw text is
     * shown. Other non-primitive values show as JSON.
     */
    private String scalarText(String path, PackField field) {
        JsonElement element = elementAt(path);
        if (element == null || element.isJsonNull()) return "";
        if (field.type() == PackField.FieldType.COLOR && element.isJsonPrimitive()) {
            try { return PackIds.colorText(element.getAsInt()); } catch (RuntimeException ex) { return element.getAsString(); }
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * Walks a dot path through the draft: numeric parts index arrays and other parts read object
     * keys. For levels.1.pieces it takes the levels array, its element 1, then that object's
     * pieces key; any missing key, out-of-range index or type mismatch yields null.
     */
    private JsonElement elementAt(String path) {
        String[] parts = path.split("\\.");
        JsonElement current = draft;
        for (String part : parts) {
            if (current == null) return null;
            if (part.matches("\\d+") && current.isJsonArray()) {
                int index = Integer.parseInt(part);
                current = index >= 0 && index < current.getAsJsonArray().size() ? current.getAsJsonArray().get(index) : null;
            } else if (current.isJsonObject() && current.getAsJsonObject().has(part)) {
                current = current.getAsJsonObject().get(part);
            } else {
                return null;
            }
        }
        return current;
    }

    /**
     * A missing or non-array value yields a new empty array not attached to the draft, so row
     * drawers simply see no rows.
     */
    private JsonArray array(String path) {
        JsonElement element = elementAt(path);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    /**
     * Colours an id by where it comes from: blank ids get one fixed colour, an exact match among
     * the first 20 suggestions for that id gives its origin colour, and anything else the plain
     * text colour.
     */
    private int originColor(String id, SuggestSource source) {
        if (id == null || id.isBlank()) return 0xff8b97a6;
        for (PackSuggestions.Hit hit : suggestions(source, id, 20))
            if (hit.id().equals(id)) return originColor(hit.origin());
        return 0xffe7eef4;
    }

    private static int originColor(PackSuggestions.Origin origin) {
        return switch (origin) {
            case PACK -> 0xffe6c35c;
            case REGISTERED -> 0xff8ec8e8;
            case BOTH -> 0xff8fd18f;
            case OTHER -> 0xffc8a2e8;
        };
    }

    /**
     * Short origin label shown before each id in the picker and popup.
     */
    private static String tag(PackSuggestions.Origin origin) {
        return switch (origin) {
            case PACK -> "[包内]";
            case REGISTERED -> "[已注册]";
            case BOTH -> "[两者]";
            case OTHER -> "[其他包]";
        };
    }

    private List<String> packNames() {
        return sync.packs.stream().map(value -> value.name).toList();
    }

    private List<String> kindFolders() {
        List<String> folders = new ArrayList<>();
        for (PackKind value : PackKind.values()) folders.add(value.folder());
        return folders;
    }

    /**
     * Case-insensitive substring filter over the selected pack's ids of the current kind, keeping
     * their sorted order.
     */
    private List<String> filteredEntries() {
        String needle = search.getValue().trim().toLowerCase();
        return sync.ids(pack, kind).stream()
                .filter(id -> needle.isEmpty() || id.toLowerCase().contains(needle))
                .toList();
    }

    /**
     * Falls back to the pack name when the pack is unknown or its namespace is blank.
     */
    private String namespace() {
        Pack found = sync.pack(pack);
        return found == null || found.namespace == null || found.namespace.isBlank() ? pack : found.namespace;
    }

    /** Registers a clickable area, skipping it when it lies outside the current clip region or the screen. */
    private void hit(int x, int y, int w, int h, Runnable action, String tip) {
        // Only the vertical extent is checked against the clip band and the screen; horizontal
        // position is kept as given.
        if (y + h <= clipTop || y >= clipBottom || y + h < 0 || y > this.height) return;
        hits.add(new Hit(x, y, w, h, action));
    }

    /**
     * Fills the background, then draws a one-pixel border on each side.
     */
    private void panel(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.fill(x, y, x + w, y + h, 0xf0161a22);
        graphics.fill(x, y, x + w, y + 1, 0xff2c3440);
        graphics.fill(x, y + h - 1, x + w, y + h, 0xff2c3440);
        graphics.fill(x, y, x + 1, y + h, 0xff2c3440);
        graphics.fill(x + w - 1, y, x + w, y + h, 0xff2c3440);
    }

    /**
     * Removes characters from the end until the text plus three dots fits. At least one character
     * is always kept, so a very narrow width can still overflow.
     */
    private String trim(String text, int maxWidth) {
        if (text == null) return "";
        if (this.font.width(text) <= maxWidth) return text;
        String end = "...";
        while (text.length() > 1 && this.font.width(text + end) > maxWidth) text = text.substring(0, text.length() - 1);
        return text + end;
    }

    /**
     * Column widths follow the screen width within fixed bounds; width 700 gives pack 100, kind 87
     * and entry 116, placing the form at x 323 with width 371.
     */
    private int packWidth() { return Math.min(120, Math.max(88, this.width / 7)); }
    private int kindWidth() { return Math.min(108, Math.max(84, this.width / 8)); }
    private int entryWidth() { return Math.min(156, Math.max(112, this.width / 6)); }
    private int formX() { return 8 + packWidth() + kindWidth() + entryWidth() + 12; }
    /**
     * The form is at least 120 px wide even if that runs past the right edge.
     */
    private int formWidth() { return Math.max(120, this.width - formX() - 6); }
    private int bodyHeight() { return this.height - 40; }

    /**
     * Reads a primitive as text, numbers and booleans included; absent or structured values give
     * empty text.
     */
    private static String text(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
    }

    /**
     * Blank input parses as an empty object and malformed input falls back to one, so callers
     * always get an element.
     */
    private static JsonElement parseElement(String raw) {
        try { return JsonParser.parseString(raw == null || raw.isBlank() ? "{}" : raw); }
        catch (RuntimeException ex) { return new JsonObject(); }
    }

    private enum Mode { NONE, IMPORT, PICK }
    /**
     * Half-open rectangle: the right and bottom edges lie outside.
     */
    private record Hit(int x, int y, int w, int h, Runnable action) {
        private boolean contains(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }
    private record Pick(String path, SuggestSource source, boolean listAdd) {
        /**
         * Sentinel with a blank path, which commitEditor treats as having no target.
         */
        private static final Pick NONE = new Pick("", SuggestSource.NONE, false);
    }
    /**
     * json keeps the entry as raw text and is parsed only when needed.
     */
    private record Doc(String kind, String id, String json) {}

    private static final class Pack {
        private String name = "";
        private String namespace = "";
        private final List<Doc> documents = new ArrayList<>();
    }

    /**
     * Client copy of one server reply: flags, the requested selection, every pack with its
     * documents, and suggestion id lists keyed by kind folder or extra key.
     */
    private static final class Sync {
        private boolean open;
        private boolean ok = true;
        private String message = "";
        private String selectPack = "", selectKind = "", selectId = "";
        private final List<Pack> packs = new ArrayList<>();
        private final Map<String, List<String>> registered = new LinkedHashMap<>();
        private final Map<String, List<String>> extra = new LinkedHashMap<>();

        /**
         * Any structural error, such as a non-object root or pack, marks the reply failed with a
         * parse-error message, while fields read before the error keep their values. open is false
         * and ok true unless the reply says otherwise.
         */
        private static Sync parse(String raw) {
            Sync sync = new Sync();
            try {
                JsonObject root = JsonParser.parseString(raw).getAsJsonObject();
                sync.open = root.has("open") && root.get("open").getAsBoolean();
                sync.ok = !root.has("ok") || root.get("ok").getAsBoolean();
                sync.message = text(root, "message");
                sync.selectPack = text(root, "selectPack");
                sync.selectKind = text(root, "selectKind");
                sync.selectId = text(root, "selectId");
                if (root.has("packs"))
                    for (JsonElement element : root.getAsJsonArray("packs")) {
                        JsonObject pack = element.getAsJsonObject();
                        Pack view = new Pack();
                        view.name = text(pack, "name");
                        view.namespace = text(pack, "namespace");
                        if (pack.has("documents"))
                            for (JsonElement docElement : pack.getAsJsonArray("documents")) {
                                JsonObject doc = docElement.getAsJsonObject();
                                view.documents.add(new Doc(text(doc, "kind"), text(doc, "id"), text(doc, "json")));
                            }
                        sync.packs.add(view);
                    }
                readMap(root, "registered", sync.registered);
                readMap(root, "extra", sync.extra);
            } catch (RuntimeException ignored) {
                sync.ok = false;
                sync.message = "同步数据无法解析";
            }
            return sync;
        }

        /**
         * Each key maps to the primitive strings of its array; a non-array value gives an empty
         * list, and a missing or non-object section leaves the map untouched.
         */
        private static void readMap(JsonObject root, String key, Map<String, List<String>> into) {
            if (!root.has(key) || !root.get(key).isJsonObject()) return;
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject(key).entrySet()) {
                List<String> ids = new ArrayList<>();
                if (entry.getValue().isJsonArray()) entry.getValue().getAsJsonArray().forEach(element -> {
                    if (element.isJsonPrimitive()) ids.add(element.getAsString());
                });
                into.put(entry.getKey(), ids);
            }
        }

        /**
         * Returns the first pack with that name, or null when none matches.
         */
        private Pack pack(String name) {
            for (Pack value : packs) if (value.name.equals(name)) return value;
            return null;
        }

        /**
         * Finds the document of the given kind folder and id, or null when the pack, kind or
         * document is missing.
         */
        private Doc doc(String packName, PackKind kind, String id) {
            Pack found = pack(packName);
            if (found == null || kind == null) return null;
            for (Doc doc : found.documents)
                if (kind.folder().equals(doc.kind) && doc.id.equals(id)) return doc;
            return null;
        }

        /**
         * Ids of one kind in one pack, sorted naturally; empty when the pack or kind is unknown.
         */
        private List<String> ids(String packName, PackKind kind) {
            Pack found = pack(packName);
            if (found == null || kind == null) return List.of();
            return found.documents.stream()
                    .filter(doc -> kind.folder().equals(doc.kind))
                    .map(doc -> doc.id)
                    .sorted(Comparator.naturalOrder())
                    .toList();
        }

        /**
         * Concatenates each other pack's sorted ids without re-sorting across packs, so an id
         * found in several packs appears once per pack.
         */
        private List<String> idsExcept(String packName, PackKind kind) {
            List<String> ids = new ArrayList<>();
            for (Pack value : packs) {
                if (value.name.equals(packName)) continue;
                ids.addAll(ids(value.name, kind));
            }
            return ids;
        }
    }
}
