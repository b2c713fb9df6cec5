#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven copied, merges their resources with
src/main/res, runs Debian's aapt to make R for every package and the resource apk, and writes the
Robolectric test config.

The support-28 and androidx families both ship, so their resources are joined in one aapt run:
each <attr> keeps its first definition (with the union of its enum/flag values), and androidx's
layouts and behavior-class strings that clash with the support library's are renamed, with the
androidx R fields pointed at the renamed ones.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
aars_main = os.path.join(target, "aars")
aars_all = os.path.join(target, "aars-all")
work = os.path.join(target, "aar-unpacked")
resdir = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources", "r")
classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
framework = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
own_res = os.path.join(base, "src", "main", "res")
assets = os.path.join(base, "src", "main", "assets")
ANDROIDX = ("androidx.", "com.google.android.material.")
SUFFIX = "_androidx"
# the committed R of this package keeps its fixed ids
COMMITTED_R = {"android.support.transition"}

for d in (work, resdir, gen, classes):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)
os.makedirs(test_classes, exist_ok=True)


def unpack_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.startswith("META-INF/") or n.endswith("/"):
                continue
            z.extract(n, dest)


main_names = set(os.listdir(aars_main))
libs = []  # (name, package, res dir or None, androidx family?)
for aar in sorted(os.listdir(aars_all)):
    if not aar.endswith(".aar"):
        continue
    name = aar[:-4]
    out = os.path.join(work, name)
    with zipfile.ZipFile(os.path.join(aars_all, aar)) as z:
        z.extractall(out)
    dest = classes if aar in main_names else test_classes
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            unpack_jar(jar, dest)
    if aar not in main_names:
        continue
    pkg = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
    res = os.path.join(out, "res")
    has_res = os.path.isdir(res) and any(os.scandir(res))
    libs.append((name, pkg, res if has_res else None, name.startswith(ANDROIDX)))

# support family first, then androidx
libs.sort(key=lambda l: l[3])


def values_files(root):
    return sorted(glob.glob(os.path.join(root, "values*", "*.xml")))


# names of layouts and behavior-class strings in the support family, to rename clashes in androidx
support_layouts, support_strings = set(), {}
for name, pkg, res, ax in libs:
    if res is None or ax:
        continue
    for f in glob.glob(os.path.join(res, "layout*", "*.xml")):
        support_layouts.add(os.path.basename(f)[:-4])
    for f in values_files(res):
        for s in ET.parse(f).getroot().iter("string"):
            support_strings[s.get("name")] = (s.text or "").strip()

rename_layouts, rename_strings = set(), set()
for name, pkg, res, ax in libs:
    if res is None or not ax:
        continue
    for f in glob.glob(os.path.join(res, "layout*", "*.xml")):
        n = os.path.basename(f)[:-4]
        if n in support_layouts:
            rename_layouts.add(n)
    for f in values_files(res):
        for s in ET.parse(f).getroot().iter("string"):
            n, v = s.get("name"), (s.text or "").strip()
            if n in support_strings and support_strings[n] != v and re.match(r"^[\w.$]+\.[A-Z]\w*(\$\w+)?$", v):
                rename_strings.add(n)

# copy every library's res, renaming the androidx clashes
res_dirs = []
for name, pkg, res, ax in libs:
    if res is None:
        continue
    out = os.path.join(resdir, name)
    shutil.copytree(res, out)
    res_dirs.append((out, ax))
    if not ax:
        continue
    for f in glob.glob(os.path.join(out, "layout*", "*.xml")):
        n = os.path.basename(f)[:-4]
        if n in rename_layouts:
            os.rename(f, os.path.join(os.path.dirname(f), n + SUFFIX + ".xml"))
    for f in glob.glob(os.path.join(out, "*", "*.xml")):
        text = open(f, encoding="utf-8").read()
        new = re.sub(r"@layout/(\w+)", lambda m: "@layout/" + m.group(1) + (SUFFIX if m.group(1) in rename_layouts else ""), text)
        new = re.sub(r"@string/(\w+)", lambda m: "@string/" + m.group(1) + (SUFFIX if m.group(1) in rename_strings else ""), new)
        if os.path.basename(os.path.dirname(f)).startswith("values"):
            new = re.sub(r'(<string name=")(\w+)(")', lambda m: m.group(1) + m.group(2) + (SUFFIX if m.group(2) in rename_strings else "") + m.group(3), new)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)

# attrs: the first definition wins, with the union of the enum/flag values of all definitions
all_values = [(f, True) for f in values_files(own_res)] if os.path.isdir(own_res) else []
for out, ax in res_dirs:
    all_values += [(f, False) for f in values_files(out)]


def is_definition(attr):
    return attr.get("format") is not None or len(attr) > 0


first, extra = {}, {}
for f, own in all_values:
    root = ET.parse(f).getroot()
    for parent in [root] + list(root.iter("declare-styleable")):
        for a in parent.findall("attr"):
            n = a.get("name")
            if n.startswith("android:") or not is_definition(a):
                continue
            if n not in first:
                first[n] = (f, a.get("format"))
                extra[n] = {}
            for c in a:
                extra[n].setdefault(c.get("name"), (c.tag, c.get("value")))

done = set()
for f, own in all_values:
    if own:
        continue
    tree = ET.parse(f)
    root = tree.getroot()
    changed = False
    for parent in [root] + list(root.iter("declare-styleable")):
        for a in list(parent.findall("attr")):
            n = a.get("name")
            if n == "android:lStar":
                parent.remove(a)
                changed = True
                continue
            if n.startswith("android:") or not is_definition(a):
                continue
            if first[n][0] == f and n not in done:
                done.add(n)
                have = {c.get("name") for c in a}
                for cn, (tag, val) in extra[n].items():
                    if cn not in have and (len(a) == 0 or a[0].tag == tag):
                        ET.SubElement(a, tag, {"name": cn, "value": val})
                        changed = True
                continue
            changed = True
            if parent is root:
                parent.remove(a)
            else:
                for c in list(a):
                    a.remove(c)
                a.attrib.clear()
                a.set("name", n)
    # aapt 0.2 does not know the <id name=".."/> shorthand
    for item in root.findall("id"):
        item.tag = "item"
        name = item.get("name")
        item.attrib.clear()
        item.set("type", "id")
        item.set("name", name)
        changed = True
    if changed:
        tree.write(f, encoding="utf-8", xml_declaration=True)

# the R packages: those the code imports, names in full or lives in, and each library's
code_pkgs = set()
for src in (os.path.join(base, "src", "main", "java"), os.path.join(base, "stubs")):
    for f in glob.glob(os.path.join(src, "**", "*.java"), recursive=True):
        text = open(f, encoding="utf-8", errors="replace").read()
        code_pkgs.update(re.findall(r"^import\s+([\w.]+)\.R;", text, re.M))
        code_pkgs.update(re.findall(r"(?<![\w.])((?:[a-z]\w*\.)+[a-z]\w*)\.R\.\w+\.\w+", text))
        m = re.search(r"^package\s+([\w.]+);", text, re.M)
        if m and re.search(r"(?<![\w.])R\.\w+\.\w+", text):
            code_pkgs.add(m.group(1))
lib_pkgs = {pkg for name, pkg, res, ax in libs}
app_pkg = ET.parse(manifest).getroot().get("package")
extra_pkgs = sorted((code_pkgs | lib_pkgs) - COMMITTED_R - {app_pkg})

cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen, "-M", manifest,
       "-I", framework, "-F", os.path.join(target, "resources.ap_"),
       "--extra-packages", ":".join(extra_pkgs)]
if os.path.isdir(own_res):
    cmd += ["-S", own_res]
for out, ax in res_dirs:
    cmd += ["-S", out]
if os.path.isdir(assets):
    cmd += ["-A", assets]
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode != 0:
    sys.stderr.write(r.stdout + r.stderr)
    sys.exit(r.returncode)

# point the androidx R's at their renamed layouts and strings; give core's lStar its android: twin
ax_pkgs = {pkg for name, pkg, res, ax in libs if ax}
for f in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
    text = open(f, encoding="utf-8").read()
    pkg = re.search(r"^package\s+([\w.]+);", text, re.M).group(1)
    new = text
    if pkg in ax_pkgs:
        for kind, names in (("layout", rename_layouts), ("string", rename_strings)):
            m = re.search(r"public static final class %s \{(.*?)\n    \}" % kind, new, re.S)
            if not m:
                continue
            body = m.group(1)
            for n in names:
                v = re.search(r"int %s%s=(0x[0-9a-f]+);" % (n, SUFFIX), body)
                if v:
                    body = re.sub(r"(int %s=)0x[0-9a-f]+;" % n, r"\g<1>%s;" % v.group(1), body)
            new = new[:m.start(1)] + body + new[m.end(1):]
    m = re.search(r"public static final int ColorStateListItem_lStar=(\d+);", new)
    if m and "ColorStateListItem_android_lStar" not in new:
        new = new.replace(m.group(0), m.group(0) + "\n        public static final int ColorStateListItem_android_lStar=%s;" % m.group(1))
    if new != text:
        open(f, "w", encoding="utf-8").write(new)

# Robolectric finds the resources through this file on the test class path
cfg = os.path.join(test_classes, "com", "android", "tools")
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
    f.write("android_merged_manifest=%s\n" % manifest)
    f.write("android_custom_package=%s\n" % app_pkg)
